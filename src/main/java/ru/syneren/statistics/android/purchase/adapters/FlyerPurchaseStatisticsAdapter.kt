/*
 * Tracks each purchase stage in AppsFlyer as an "af_content_view" event. It uses the injected
 * AppsFlyerLib instance and Context, and passes both on every trackEvent call. Only
 * "af_description" differs between the three methods, and the purchase name goes in
 * "af_content_id".
 */
package ru.syneren.statistics.android.purchase.adapters

import android.content.Context
import com.appsflyer.AppsFlyerLib
import ru.syneren.statistics.PurchaseStatistic

class FlyerPurchaseStatisticsAdapter(
    private val appsFlyer: AppsFlyerLib,
    private val context: Context
) : PurchaseStatistic {

    companion object {
        private const val CONTENT_TYPE = "purchase"
    }

    override fun start(name: String, price: Long) {
        // Unlike the other purchase adapters, this one passes the price as a Long rather than a
        // string, so the map is inferred as Map<String, Any>.
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
                "af_content_type" to CONTENT_TYPE,
                "af_description" to "start",
                "af_content_id" to name,
                "af_price" to price
        ))
    }

    override fun cancel(name: String, price: Long) {
        appsFlyer.trackEvent(context, "af_content_view",  mapOf(
                "af_content_type" to CONTENT_TYPE,
                "af_description" to "cancel",
                "af_content_id" to name,
                "af_price" to price
        ))
    }

    override fun fail(name: String, price: Long) {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
                "af_content_type" to CONTENT_TYPE,
                "af_description" to "fail",
                "af_content_id" to name,
                "af_price" to price
        ))
    }
}
