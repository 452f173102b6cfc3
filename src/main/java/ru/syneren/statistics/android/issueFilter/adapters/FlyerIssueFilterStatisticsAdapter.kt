/*
 * Reports issue-filter events to AppsFlyer. Every method sends the same content-view event with
 * the injected Context and varies only the af_description value, so the action has to be read from
 * that parameter.
 */
package ru.syneren.statistics.android.issueFilter.adapters

import android.content.Context
import com.appsflyer.AppsFlyerLib
import ru.syneren.statistics.IssueFilterStatistic

/**
 * Both the AppsFlyer instance and the Context come from the caller and are reused for every event.
 */
internal class FlyerIssueFilterStatisticsAdapter(
        private val appsFlyer: AppsFlyerLib,
        private val context: Context
) : IssueFilterStatistic {

    override fun onIssueFilterOpened() {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
                "af_content_type" to CONTENT_TYPE,
                "af_description" to "open"))
    }

    override fun onSortByNew() {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
                "af_content_type" to CONTENT_TYPE,
                "af_description" to "sortByNewest"))
    }

    override fun onSortByBought() {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
                "af_content_type" to CONTENT_TYPE,
                "af_description" to "sortByBought"))
    }

    override fun onCancelClick() {
        appsFlyer.trackEvent(context, "af_content_view", mapOf(
                "af_content_type" to CONTENT_TYPE,
                "af_description" to "cancel"))
    }

    companion object {

        /**
         * Sent as af_content_type on all four events.
         */
        private const val CONTENT_TYPE = "issuesFilter"
    }
}
