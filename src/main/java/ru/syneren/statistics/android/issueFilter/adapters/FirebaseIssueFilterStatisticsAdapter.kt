/*
 * Reports issue-filter events to Firebase Analytics. Each call builds a new Bundle that carries
 * the shared content type and a per-action item name. Opening the filter is logged as a view-item
 * event, while the sort and cancel actions are logged as select-content events.
 */
package ru.syneren.statistics.android.issueFilter.adapters

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import ru.syneren.statistics.IssueFilterStatistic

internal class FirebaseIssueFilterStatisticsAdapter(private val firebaseAnalytics: FirebaseAnalytics) : IssueFilterStatistic {

    override fun onIssueFilterOpened() {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "open")
        // Opening is logged as VIEW_ITEM, while the other three methods use SELECT_CONTENT.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    override fun onSortByNew() {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "kSortByNewest")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    override fun onSortByBought() {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "sortByBought")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    override fun onCancelClick() {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "cancel")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    companion object {

        /**
         * Value of the CONTENT_TYPE parameter on every event this adapter logs.
         */
        private const val CONTENT_TYPE = "issuesFilter"
    }
}
