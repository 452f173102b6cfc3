/*
 * Maps transaction and item reports onto Firebase Analytics events, building a new Bundle for each
 * call. A transaction is logged as a spend-virtual-currency event and an item as a view-item
 * event. Every parameter is stored with putString, including the numeric ones.
 */
package ru.syneren.statistics.android.transaction.adapters

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import ru.syneren.statistics.TransactionStatistic

class FirebaseTransactionStatisticsAdapter(
        private val firebaseAnalytics: FirebaseAnalytics
) : TransactionStatistic {


    companion object {
        private const val CONTENT_TYPE = "transaction"
    }

    override fun transaction(transactionId: String?, affiliation: String, revenue: Double,
                             tax: Double, shipping: Double, currencyCode: String) {
        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
        // ITEM_NAME holds the fixed label "transaction" here and "item" in the item event, which
        // is how the two payloads differ by name.
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, CONTENT_TYPE)
        params.putString(FirebaseAnalytics.Param.ITEM_ID, transactionId)
        // Double.toString produces text such as "4.99", or "1.0E7" for values of ten million and
        // above, so readers of the event see that format.
        params.putString(FirebaseAnalytics.Param.SHIPPING, shipping.toString())
        params.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode)
        params.putString(FirebaseAnalytics.Param.VALUE, tax.toString())

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params)
    }

    override fun item(transactionId: String?, name: String, productId: String,
                      category: String, price: Double, quantity: Long, currencyCode: String) {
        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "item")
        params.putString(FirebaseAnalytics.Param.ITEM_ID, transactionId)
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category)
        params.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode)
        params.putString(FirebaseAnalytics.Param.VALUE, price.toString())
        // Quantity is sent as text as well, so 3L becomes "3".
        params.putString(FirebaseAnalytics.Param.QUANTITY, quantity.toString())

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }
}
