/*
 * Logs the three purchase stages to Firebase Analytics as the same "view_item" event and builds a
 * fresh Bundle on each call. The stage name goes into "item_name" and the purchase name into
 * "item_id". Reports must read the stage from "item_name", because the event name never changes.
 */
package ru.syneren.statistics.android.purchase.adapters

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import ru.syneren.statistics.PurchaseStatistic

class FirebasePurchaseStatisticsAdapter(
    private val firebaseAnalytics: FirebaseAnalytics
) : PurchaseStatistic {

    companion object {
        private const val CONTENT_TYPE = "purchase"
    }

    override fun start(name: String, price: Long) {
        val params = Bundle()
        params.putString("content_type", CONTENT_TYPE)
        params.putString("item_name", "start")
        params.putString("item_id", name)
        // The price is stored as a string, not a number, so 199 arrives as "199".
        params.putString("value", price.toString())

        firebaseAnalytics.logEvent("view_item", params)
    }

    override fun cancel(name: String, price: Long) {
        val params = Bundle()
        params.putString("content_type", CONTENT_TYPE)
        params.putString("item_name", "cancel")
        params.putString("item_id", name)
        params.putString("value", price.toString())
        firebaseAnalytics.logEvent("view_item", params)
    }

    override fun fail(name: String, price: Long) {
        val params = Bundle()
        params.putString("content_type", CONTENT_TYPE)
        params.putString("item_name", "fail")
        params.putString("item_id", name)
        params.putString("value", price.toString())
        firebaseAnalytics.logEvent("view_item", params)
    }
}
