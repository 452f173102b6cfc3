/*
 * Data access for Transaction, looked up by product id(s) or issue id, with queries for the
 * subscription with the longest remaining time and for cleanup against a current list.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.Transaction
import ru.syneren.library.sources.local.dao.base.Dao

interface TransactionsDao : Dao<Transaction> {
    fun all(): List<Transaction>

    fun byProductId(productId: String): Transaction?
    fun byProductIds(productIds: List<String>): List<Transaction>

    /**
     * Returns at most one transaction per issue id, or null.
     */
    fun byIssueId(issueId: Long): Transaction?

    fun subscriptionWithLongestRemainsTime(): Transaction?

    fun clearNotActualNapoleon(actual: List<Transaction>)
}
