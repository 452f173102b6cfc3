/*
 * Reports transactions and items through the static YandexMetrica.reportEvent. It uses the same
 * event names and parameter keys as the Flurry adapter, so both services receive matching
 * payloads.
 */
package ru.syneren.statistics.android.transaction.adapters

import com.yandex.metrica.YandexMetrica

import ru.syneren.statistics.TransactionStatistic

class YandexTransactionStatisticsAdapter : TransactionStatistic {

    companion object {
        private const val CATEGORY = "transaction"
    }

    override fun transaction(transactionId: String?, affiliation: String, revenue: Double, tax: Double, shipping: Double, currencyCode: String) {
        YandexMetrica.reportEvent(CATEGORY, mapOf(
                "transactionId" to transactionId,
                "affiliation" to affiliation,
                "price" to tax.toString(),
                "currency" to currencyCode,
                "category" to CATEGORY
        ))
    }

    override fun item(transactionId: String?, name: String, productId: String, category: String, price: Double, quantity: Long, currencyCode: String) {
        // Item events carry only the id, price, currency and category. A null transactionId
        // becomes a null map value.
        YandexMetrica.reportEvent("item", mapOf(
                "transactionId" to transactionId,
                "price" to price.toString(),
                "currency" to currencyCode,
                "category" to category
        ))
    }
}
