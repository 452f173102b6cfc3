/*
 * Maps the three purchase stages onto one Facebook viewed-content event, logged through the
 * injected FacebookAnalytics object's safeLogEvent. The stage travels only in the description
 * parameter, the purchase name in the content id, and the price as the event's numeric value.
 * Reports must therefore split on description to tell start, cancel and fail apart. Each call
 * builds a fresh Bundle, so calls share no parameter state.
 */
package ru.syneren.statistics.android.purchase.adapters

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import ru.syneren.statistics.PurchaseStatistic
import ru.syneren.statistics.android.FacebookAnalytics

class FacebookPurchaseStatisticsAdapter(
    private val facebookAnalytics: FacebookAnalytics
) : PurchaseStatistic {

    companion object {
        /**
         * This content type is attached to all three events and marks them as purchase data rather
         * than ordinary content views.
         */
        private const val CONTENT_TYPE = "purchase"
    }

    override fun start(name: String, price: Long) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "start")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, name)
        // The price is widened to Double for the value argument, so 199 is logged as 199.0.
        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price.toDouble(), params)
    }

    override fun cancel(name: String, price: Long) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "cancel")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, name)
        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price.toDouble(), params)
    }

    override fun fail(name: String, price: Long) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, CONTENT_TYPE)
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "fail")
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, name)
        facebookAnalytics.safeLogEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price.toDouble(), params)
    }
}
