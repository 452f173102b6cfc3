/*
 * Sends purchase stages to a Google Analytics Tracker as event hits. The three overrides differ
 * only in the action string they hand to sendPurchaseEvent.
 */
package ru.syneren.statistics.android.purchase.adapters

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import ru.syneren.statistics.PurchaseStatistic

class GooglePurchaseStatisticsAdapter(
        private val googleAnalyticsTracker: Tracker
) : PurchaseStatistic {

    override fun start(name: String, price: Long) = sendPurchaseEvent(name, price, "start")

    override fun cancel(name: String, price: Long) = sendPurchaseEvent(name, price, "cancel")

    override fun fail(name: String, price: Long) = sendPurchaseEvent(name, price, "fail")

    /**
     * The category is fixed to "purchase", the stage becomes the action, the purchase name the
     * label, and the price the numeric event value. The price is passed as a Long without
     * conversion.
     */
    private fun sendPurchaseEvent(name: String, price: Long, action: String) = googleAnalyticsTracker.send(
            HitBuilders.EventBuilder()
                    .setCategory("purchase")
                    .setAction(action)
                    .setLabel(name)
                    .setValue(price)
                    .build()
    )
}
