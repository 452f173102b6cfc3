/*
 * Fans each transaction and item report out to a list of TransactionStatistic adapters, calling
 * them in list order with the same arguments.
 */
package ru.syneren.statistics.android.transaction

import ru.syneren.statistics.TransactionStatistic

class TransactionStatisticsWrapper(private val adapters: List<TransactionStatistic>) : TransactionStatistic {

    override fun transaction(transactionId: String?, affiliation: String, revenue: Double,
                             tax: Double, shipping: Double, currencyCode: String) {
        // If one adapter throws, the loop stops and later adapters miss that report. An empty list
        // makes this a no-op, and a duplicated adapter receives the report twice.
        adapters.forEach { it.transaction(transactionId, affiliation, revenue, tax, shipping, currencyCode) }
    }

    override fun item(transactionId: String?, name: String, productId: String,
                      category: String, price: Double, quantity: Long, currencyCode: String) {
        adapters.forEach { it.item(transactionId, name, productId, category, price, quantity, currencyCode) }
    }
}
