/*
 * Runs the TransactionsDao from the DI graph against the app's database, with issues, a product
 * and transactions saved first. byIssueId finds an issue's own purchase or a subscription of its
 * magazine, byProductIds looks transactions up by product id, and clearNotActualNapoleon drops
 * NAPOLEON transactions missing from the given list. The product id o'clock.101 carries a quote,
 * so the lookups that touch issue 101 go through a value with a quote in it.
 */
package ru.syneren.library.android.sources.local.dao

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao

/** The transactions' SQL on the app's library database: ids bound or quoted, types and sources as stored. */
@RunWith(RobolectricTestRunner::class)
class AndroidTransactionsDaoTest {

    private val transactionsDao = di.direct.instance<TransactionsDao>()

    /**
     * Issues of magazine 10 in positional order; only id, publishTime and productId vary.
     */
    private fun issue(id: Long, publishTime: Long, productId: String?) = Issue(id, "Issue $id", "", 10, 0, 0, publishTime, productId,
            Orientation.HAS_BOTH, null, null, true, true, false, false, false, Issue.Type.INTERACTIVE, emptyList(), emptyList())

    /**
     * Transactions of magazine 10 whose token follows from the product id, so a transaction read
     * back can equal the one saved.
     */
    private fun transaction(productId: String, type: Product.Type, time: Long, end: Long?, source: Transaction.Source = Transaction.Source.VENDOR) =
            Transaction(productId, 10, type, "order", time, source, "token-$productId", end)

    @Test
    fun issueIsOpenedByItsPurchaseOrByASubscriptionOfItsMagazine() {
        // Publish times: 105 at 20, 100 at 50, 101 at 100, 102 at 200, 103 at 1500; the
        // subscription saved below runs from 150 to 1000.
        di.direct.instance<IssuesDao>().save(listOf(issue(105, 20, "issue.105"), issue(100, 50, "issue.100"),
                issue(101, 100, "o'clock.101"), issue(102, 200, "issue.102"), issue(103, 1500, "issue.103")))
        // The subscription product of magazine 10 that the year transaction refers to by id.
        di.direct.instance<ProductsDao>().save(Product(id = "harbour.year", magazineId = 10, type = Product.Type.SUBSCRIPTION,
                subscriptionDuration = Product.SubscriptionDuration(12, 0)))
        val bought = transaction("issue.105", Product.Type.PURCHASE, 10, null)
        val year = transaction("harbour.year", Product.Type.SUBSCRIPTION, 150, 1000)
        transactionsDao.save(listOf(bought, year))

        // 105 has its own purchase.
        assertEquals(bought, transactionsDao.byIssueId(105))
        // published while the subscription runs, or the last issue before its purchase
        assertEquals(year, transactionsDao.byIssueId(102))
        // 101 at 100 is the latest issue before the purchase at 150, so the subscription covers
        // it; 100 at 50 is older and gets null.
        assertEquals(year, transactionsDao.byIssueId(101))
        assertNull(transactionsDao.byIssueId(100))
        // 103 at 1500 is past the end at 1000.
        assertNull(transactionsDao.byIssueId(103))
        // Only the purchase's product id matches a saved transaction: o'clock.101 has none, and
        // the subscription's product is harbour.year.
        assertEquals(listOf(bought), transactionsDao.byProductIds(listOf("o'clock.101", "issue.105")))
    }

    @Test
    fun serverTransactionsNoLongerOnTheServerAreClearedOthersStay() {
        // Two NAPOLEON transactions and one VENDOR transaction.
        val kept = transaction("issue.1", Product.Type.PURCHASE, 1, null, Transaction.Source.NAPOLEON)
        val gone = transaction("issue.2", Product.Type.PURCHASE, 2, null, Transaction.Source.NAPOLEON)
        val vendor = transaction("issue.3", Product.Type.PURCHASE, 3, null)
        transactionsDao.save(listOf(kept, gone, vendor))

        // Only kept is still on the server: gone is removed, and vendor stays because its source
        // is VENDOR.
        transactionsDao.clearNotActualNapoleon(listOf(kept))

        // Compared as sets, so the order of the rows is not checked.
        assertEquals(setOf(kept, vendor), transactionsDao.all().toSet())
    }
}
