/*
 * Calls transactionTimeWithSubscriptionEndDate with a store report, a product and an optional
 * stored transaction. It checks the start time and subscription end in the returned pair. No
 * Robolectric runner is used; AndroidTimeManager is created directly.
 */
package ru.syneren.library.sources.vendor.render

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.syneren.library.android.AndroidTimeManager
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.sources.vendor.base.VendorTransaction

/** The start and end that a store purchase is saved with. */
class TransactionTest {

    private val timeManager = AndroidTimeManager()
    /**
     * A subscription product whose duration, 12 and 0, is what the end time is computed from.
     */
    private val year = Product(id = "harbour.year", magazineId = 10, type = Product.Type.SUBSCRIPTION,
            subscriptionDuration = Product.SubscriptionDuration(12, 0))

    /**
     * A store report for harbour.year at the given time, with the fourth argument false and
     * isActive as given.
     */
    private fun vendor(time: Long, isActive: Boolean = false) = VendorTransaction("harbour.year", "GPA.1", time, false, isActive, "token")

    @Test
    fun subscriptionKeepsItsFirstStartAndEndsAfterItsMonths() {
        // A stored transaction started at 1000 with no end yet.
        val stored = Transaction("harbour.year", 10, Product.Type.SUBSCRIPTION, "GPA.1", 1000, Transaction.Source.VENDOR, null, null)
        // a later report of the store does not move the start
        assertEquals(1000L to timeManager.subscriptionEndTime(1000, 12, 0, false),
                transactionTimeWithSubscriptionEndDate(vendor(5000), year, stored, timeManager))
        // Without a stored transaction, the report's own time 5000 becomes the start.
        assertEquals(5000L, transactionTimeWithSubscriptionEndDate(vendor(5000), year, null, timeManager).first)
    }

    @Test
    fun purchaseHasNoEndAndUnknownStoreTimeIsNow() {
        val issue = Product(id = "harbour.issue.102", magazineId = 10, type = Product.Type.PURCHASE, subscriptionDuration = null)
        val before = System.currentTimeMillis()
        // Store time 0 stands for unknown, so the start must be no earlier than the clock read
        // before the call.
        val (time, end) = transactionTimeWithSubscriptionEndDate(vendor(0), issue, null, timeManager)
        // A PURCHASE product with no subscriptionDuration gets a null end.
        assertNull(end)
        assertEquals(true, time >= before)
    }
}
