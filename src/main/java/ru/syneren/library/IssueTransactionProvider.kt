/*
 * Decides which transaction gives access to an issue, using three lookups supplied as lambdas. A
 * direct purchase of the issue's product id is tried first. If there is none, the magazine's
 * subscriptions are checked, first by date range and then by matching the issue against nearby
 * issues.
 */
package ru.syneren.library

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction

internal class IssueTransactionProvider {

    fun issueTransaction(
        issue: Issue,
        getIssueTransaction: (productId: String) -> Transaction?,
        getSubscriptionTransactionsWithProduct: (magazineId: MagazineId) -> List<Pair<Transaction, Product>>,
        getIssuesWithNearestFromBelowPublishTime: (alertTime: AlertTime) -> List<Issue>
    ): Transaction? {
        // If the issue has no product id, the result is null and no lookup is called.
        val transaction = issue.productId?.let { productId ->
            getIssueTransaction.invoke(productId) ?: run {
                // The list is fetched once and scanned twice, so both passes see the same
                // subscriptions.
                val subscriptionTransactions = getSubscriptionTransactionsWithProduct.invoke(issue.magazineId)
                // A subscription matches if the issue was published no later than its end time,
                // and either on or after the purchase time or the product opens all issues. For
                // example, with end 100, purchase 50 and publish 40, it matches only when all
                // issues are open.
                subscriptionTransactions
                    .firstOrNull { (transaction, product) ->
                        val isActiveForIssue =
                            issue.publishTime <= transaction.subscriptionEndTime!!
                        (isActiveForIssue &&
                                (issue.publishTime >= transaction.time
                                        || product.isSubscriptionOpenAllIssues))
                    }?.first
                    ?: subscriptionTransactions
                        .firstOrNull { (transaction, _) ->
                            val nearestIssues = getIssuesWithNearestFromBelowPublishTime.invoke(transaction.time)
                            // Fallback: a subscription also covers this issue if the issue appears
                            // among those returned for the subscription's purchase time.
                            nearestIssues.any { it.id == issue.id }
                        }?.first
            }
        }
        return transaction
    }
}
