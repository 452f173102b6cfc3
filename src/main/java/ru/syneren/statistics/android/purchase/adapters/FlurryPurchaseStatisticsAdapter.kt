/*
 * Sends each purchase stage to Flurry as an event named after the stage itself. The name, the
 * price and a fixed category go along as string parameters.
 */
package ru.syneren.statistics.android.purchase.adapters

import com.flurry.android.FlurryAgent
import ru.syneren.statistics.PurchaseStatistic

class FlurryPurchaseStatisticsAdapter : PurchaseStatistic {

    companion object {
        /**
         * The event names are only "start", "cancel" and "fail", so this category is what marks
         * them as purchase events.
         */
        private const val CATEGORY = "purchase"
    }

    override fun start(name: String, price: Long) {
        // The price is sent as its decimal string, so 499 becomes "499".
        FlurryAgent.logEvent("start", mapOf(
                "name" to name,
                "price" to price.toString(),
                "category" to CATEGORY
        ))
    }

    override fun cancel(name: String, price: Long) {
        FlurryAgent.logEvent("cancel", mapOf(
                "name" to name,
                "price" to price.toString(),
                "category" to CATEGORY
        ))
    }

    override fun fail(name: String, price: Long) {
        FlurryAgent.logEvent("fail", mapOf(
                "name" to name,
                "price" to price.toString(),
                "category" to CATEGORY
        ))
    }
}
