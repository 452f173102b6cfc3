/*
 * Reports issue-filter events to Facebook analytics. Each call builds a fresh Bundle holding the
 * shared content type and a per-action description, then sends it under the same content-view
 * event name, so the four actions differ only by their description.
 */
package ru.syneren.statistics.android.issueFilter.adapters

import android.os.Bundle
import ru.syneren.statistics.IssueFilterStatistic
import ru.syneren.statistics.android.FacebookAnalytics

internal class FacebookIssueFilterStatisticsAdapter(private val facebookAnalytics: FacebookAnalytics) : IssueFilterStatistic {

    override fun onIssueFilterOpened() {
        val params = Bundle()
        params.putString("fb_content_type", CONTENT_TYPE)
        // The description is the only field that tells this action apart from the others, since
        // the event name is identical.
        params.putString("fb_description", "open")

        facebookAnalytics.safeLogEvent("fb_mobile_content_view", params)
    }

    override fun onSortByNew() {
        val params = Bundle()
        params.putString("fb_content_type", CONTENT_TYPE)
        params.putString("fb_description", "sortByNewest")

        facebookAnalytics.safeLogEvent("fb_mobile_content_view", params)
    }

    override fun onSortByBought() {
        val params = Bundle()
        params.putString("fb_content_type", CONTENT_TYPE)
        params.putString("fb_description", "sortByBought")

        facebookAnalytics.safeLogEvent("fb_mobile_content_view", params)
    }

    override fun onCancelClick() {
        val params = Bundle()
        params.putString("fb_content_type", CONTENT_TYPE)
        params.putString("fb_description", "cancel")

        facebookAnalytics.safeLogEvent("fb_mobile_content_view", params)
    }

    companion object {

        /**
         * Sent as fb_content_type on every event, so all four actions group under one content
         * type.
         */
        private const val CONTENT_TYPE = "issuesFilter"
    }
}
