/*
 * Tests IssueTransactionProvider.issueTransaction, which takes an issue and three lambdas: the
 * issue's own transaction, the subscription transactions with their products, and a nearestBelow
 * list of issues. Each case sets one issue's publishTime against one subscription's purchase time
 * and end, and a null result means no transaction opens the issue.
 */
package ru.syneren.library

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction

/** Which transaction opens an issue: its own purchase, else a subscription of its magazine. */
class IssueTransactionProviderTest {

    private val provider = IssueTransactionProvider()

    /**
     * Every issue belongs to magazine 10, like the subscription, and its productId defaults to
     * issue.<id>; passing null makes the issue free.
     */
    private fun issue(id: Long, publishTime: Long, productId: String? = "issue.$id") = Issue(
            id = id, title = "Issue $id", description = "", magazineId = 10, createTime = 0, updateTime = 0,
            publishTime = publishTime, productId = productId, orientation = Orientation.HAS_BOTH, landSize = null,
            portSize = null, isActive = true, isPublished = true, isBlocked = false, isReversed = false,
            isSpecial = false, type = Issue.Type.INTERACTIVE, tagIds = emptyList(), covers = emptyList())

    /**
     * One subscription of magazine 10 bought at time and ending at end; openAllIssues sets the
     * product flag that also covers issues published before the purchase.
     */
    private fun subscription(time: Long, end: Long, openAllIssues: Boolean = false) =
            Transaction("harbour.year", 10, Product.Type.SUBSCRIPTION, "order", time, Transaction.Source.VENDOR, null, end) to
                    Product(id = "harbour.year", magazineId = 10, type = Product.Type.SUBSCRIPTION,
                            isSubscriptionOpenAllIssues = openAllIssues, subscriptionDuration = Product.SubscriptionDuration(12, 0))

    /**
     * The lambdas ignore their arguments and return the given values, so only the provider's own
     * rules decide the outcome.
     */
    private fun transactionOf(issue: Issue, subscriptions: List<Pair<Transaction, Product>>, own: Transaction? = null,
                              nearestBelow: List<Issue> = emptyList()) =
            provider.issueTransaction(issue, { own }, { subscriptions }, { nearestBelow })

    @Test
    fun freeIssueNeedsNoTransactionAndBoughtIssueHasItsOwn() {
        val subscriptions = listOf(subscription(time = 0, end = 1000))
        // No productId gives null even though the running subscription spans publish time 500.
        assertNull(transactionOf(issue(1, 500, productId = null), subscriptions))

        val bought = Transaction("issue.2", 10, Product.Type.PURCHASE, "o", 900, Transaction.Source.VENDOR, null, null)
        // The issue's own purchase is returned ahead of the subscription that also spans its
        // publish time.
        assertEquals(bought, transactionOf(issue(2, 500), subscriptions, own = bought))
    }

    @Test
    fun subscriptionOpensIssuesPublishedWhileItRuns() {
        val yearFrom100 = subscription(time = 100, end = 1000)
        // Publish time 500 lies between the purchase at 100 and the end at 1000, so the
        // subscription's transaction is returned.
        assertEquals(yearFrom100.first, transactionOf(issue(1, 500), listOf(yearFrom100)))
        // published after the end: expired for it
        assertNull(transactionOf(issue(2, 1500), listOf(yearFrom100)))
        // published before the purchase: only a subscription that opens all issues covers it
        assertNull(transactionOf(issue(3, 50), listOf(yearFrom100)))
        // Same times with the open-all flag: issue 3, published at 50, before the purchase at 100,
        // is now covered.
        val openAll = subscription(time = 100, end = 1000, openAllIssues = true)
        assertEquals(openAll.first, transactionOf(issue(3, 50), listOf(openAll)))
    }

    @Test
    fun subscriptionAlsoOpensTheLastIssueBeforeItsPurchase() {
        val lastBefore = issue(3, 50)
        val yearFrom100 = subscription(time = 100, end = 1000)
        // lastBefore is both the issue asked about and the only nearestBelow entry, so it is
        // covered though published at 50, before the purchase.
        assertEquals(yearFrom100.first, transactionOf(lastBefore, listOf(yearFrom100), nearestBelow = listOf(lastBefore)))
        // Issue 4 at 40 is not that entry, so the same subscription does not cover it.
        assertNull(transactionOf(issue(4, 40), listOf(yearFrom100), nearestBelow = listOf(lastBefore)))
    }
}
