/*
 * Forwards reports to a Google Analytics Tracker as ecommerce hits, sending one transaction hit or
 * one item hit per call. Every argument is copied onto the matching builder field.
 */
package ru.syneren.statistics.android.transaction.adapters

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

import ru.syneren.statistics.TransactionStatistic

class GoogleTransactionStatisticsAdapter(
        private val googleAnalyticsTracker: Tracker
) : TransactionStatistic {

    override fun transaction(transactionId: String?, affiliation: String, revenue: Double,
                             tax: Double, shipping: Double, currencyCode: String) {
        // Each call builds and sends a separate hit. Item hits are tied to their transaction only
        // through the shared transactionId, so both methods need the same id for one purchase.
        googleAnalyticsTracker.send(HitBuilders.TransactionBuilder()
                .setTransactionId(transactionId)
                .setAffiliation(affiliation)
                .setRevenue(revenue)
                .setTax(tax)
                .setShipping(shipping)
                .setCurrencyCode(currencyCode)
                .build())
    }

    override fun item(transactionId: String?, name: String, productId: String,
                      category: String, price: Double, quantity: Long, currencyCode: String) {
        googleAnalyticsTracker.send(HitBuilders.ItemBuilder()
                .setTransactionId(transactionId)
                .setName(name)
                .setSku(productId)
                .setCategory(category)
                .setPrice(price)
                .setQuantity(quantity)
                .setCurrencyCode(currencyCode)
                .build())
    }
}
