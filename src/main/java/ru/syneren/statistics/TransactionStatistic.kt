/*
 * Reports a transaction's totals and, through separate calls, its items. The two are linked by the
 * nullable transactionId, and amounts are Doubles carried with a currency code.
 */
package ru.syneren.statistics

interface TransactionStatistic {
    fun transaction(
            transactionId: String?,
            affiliation: String,
            revenue: Double,
            tax: Double,
            shipping: Double,
            currencyCode: String
    )

    fun item(
            transactionId: String?,
            name: String,
            productId: String,
            category: String,
            price: Double,
            quantity: Long,
            currencyCode: String
    )
}
