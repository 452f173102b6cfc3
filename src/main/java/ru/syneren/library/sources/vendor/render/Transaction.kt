package ru.syneren.library.sources.vendor.render

import ru.syneren.library.TimeManager
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.sources.vendor.base.VendorTransaction

/**
 * Returns the transaction time and, for subscriptions only, the end date; purchases always get a
 * null end date.
 */
fun transactionTimeWithSubscriptionEndDate(
    vendorTransaction: VendorTransaction,
    product: Product,
    oldTransaction: Transaction?,
    timeManager: TimeManager
): Pair<Long, Long?> {
    // A non-positive vendor time falls back to the current time;
    // otherwise the earlier of the vendor and the old transaction time is used
    val time =
        if (vendorTransaction.time <= 0)
            timeManager.now()
        else if (oldTransaction != null && vendorTransaction.time > oldTransaction.time)
            // Keeping the older time stops a later vendor report from moving the start forward.
            oldTransaction.time
        else vendorTransaction.time

    val subscriptionEndDate: Long? = when (product.type) {
        Product.Type.PURCHASE -> null
        // A subscription product must carry a duration, or this throws.
        Product.Type.SUBSCRIPTION -> product.subscriptionDuration!!.calculateEndTime(time, vendorTransaction.isActive, timeManager)
    }

    return Pair(time, subscriptionEndDate)
}
