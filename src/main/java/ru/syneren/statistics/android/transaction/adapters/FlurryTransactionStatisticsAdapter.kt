/*
 * Reports transactions and items to Flurry as named events with a parameter map. Transactions use
 * "transaction" as both the event name and the category value, and items use the event name
 * "item".
 */
package ru.syneren.statistics.android.transaction.adapters

import com.flurry.android.FlurryAgent

import ru.syneren.statistics.TransactionStatistic

class FlurryTransactionStatisticsAdapter : TransactionStatistic {

    companion object {
        private const val CATEGORY = "transaction"
    }

    override fun transaction(transactionId: String?, affiliation: String, revenue: Double, tax: Double, shipping: Double, currencyCode: String) {
        // The map is built fresh on each call. Amounts become text through Double.toString, so
        // 12.5 becomes "12.5", and a null transactionId becomes a null map value.
        FlurryAgent.logEvent(CATEGORY, mapOf(
                "transactionId" to transactionId,
                "affiliation" to affiliation,
                "price" to tax.toString(),
                "currency" to currencyCode,
                "category" to CATEGORY
        ))
    }

    override fun item(transactionId: String?, name: String, productId: String, category: String, price: Double, quantity: Long, currencyCode: String) {
        FlurryAgent.logEvent("item", mapOf(
                "transactionId" to transactionId,
                "price" to price.toString(),
                "currency" to currencyCode,
                "category" to category
        ))
    }
}
