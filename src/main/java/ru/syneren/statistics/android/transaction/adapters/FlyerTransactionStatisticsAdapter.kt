/*
 * Sends transaction and item reports to AppsFlyer through the stored library instance and context,
 * as a purchase event and a content-view event. Both payloads use the same af_-prefixed keys and
 * differ only in event type and in which amount fills af_price.
 */
package ru.syneren.statistics.android.transaction.adapters

import android.content.Context

import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib

import ru.syneren.statistics.TransactionStatistic

class FlyerTransactionStatisticsAdapter(
        private val appsFlyer: AppsFlyerLib,
        private val context: Context
) : TransactionStatistic {

    companion object {
        private const val CONTENT_TYPE = "transaction"
    }

    override fun transaction(transactionId: String?, affiliation: String, revenue: Double,
                             tax: Double, shipping: Double, currencyCode: String) {
        appsFlyer.trackEvent(context, AFInAppEventType.PURCHASE, mapOf(
                "af_content_type" to CONTENT_TYPE,
                "af_description" to CONTENT_TYPE,
                "af_content_id" to transactionId,
                "af_price" to tax,
                "af_currency" to currencyCode
        ))
    }

    override fun item(transactionId: String?, name: String, productId: String,
                      category: String, price: Double, quantity: Long, currencyCode: String) {
        appsFlyer.trackEvent(context, AFInAppEventType.CONTENT_VIEW, mapOf(
                "af_content_type" to CONTENT_TYPE,
                "af_description" to CONTENT_TYPE,
                "af_content_id" to transactionId,
                "af_price" to price,
                "af_currency" to currencyCode
        ))
    }
}
