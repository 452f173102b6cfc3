/*
 * Turns transaction and item reports into Facebook app events. A transaction is logged as a
 * purchase with a parameter bundle, and an item is logged as a spent-credits event. Each call
 * builds a fresh Bundle with content type "transaction", and the description value tells the two
 * kinds apart.
 */
package ru.syneren.statistics.android.transaction.adapters

import android.os.Bundle

import com.facebook.appevents.AppEventsConstants

import java.math.BigDecimal
import java.util.Currency

import ru.syneren.log.KLogging
import ru.syneren.statistics.TransactionStatistic
import ru.syneren.statistics.android.FacebookAnalytics

class FacebookTransactionStatisticsAdapter(
    private val facebookAnalytics: FacebookAnalytics
) : TransactionStatistic {

    companion object : KLogging() {
        private const val CONTENT_TYPE = "transaction"
    }

    override fun transaction(transactionId: String?, affiliation: String, revenue: Double, tax: Double, shipping: Double, currencyCode: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, CONTENT_TYPE)
        // A null transactionId is stored as a null value under the content-id key.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, transactionId)

        // Currency.getInstance throws for a code that is not an ISO 4217 currency, and
        // BigDecimal(Double) throws for NaN or infinite amounts. The catch logs these errors so
        // they do not reach the caller.
        try {
            facebookAnalytics.safeLogPurchase(BigDecimal(tax), Currency.getInstance(currencyCode), params)
        } catch (t: Throwable) {
            logger.error(t)
        }
    }

    override fun item(transactionId: String?, name: String, productId: String, category: String, price: Double, quantity: Long, currencyCode: String) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "item")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, transactionId)
        // Here the currency goes in as a plain string, so no Currency lookup can fail on this
        // path.
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode)
        params.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, "0")
        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, price, params)
    }
}
