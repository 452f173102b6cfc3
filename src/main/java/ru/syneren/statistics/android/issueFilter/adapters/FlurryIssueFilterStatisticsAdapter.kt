/*
 * Reports issue-filter events to Flurry through the static FlurryAgent. It uses the action as the
 * event name and attaches a one-entry map holding the category, and it keeps no instance state.
 */
package ru.syneren.statistics.android.issueFilter.adapters

import com.flurry.android.FlurryAgent
import ru.syneren.statistics.IssueFilterStatistic

internal class FlurryIssueFilterStatisticsAdapter : IssueFilterStatistic {
    override fun onIssueFilterOpened() {
        FlurryAgent.logEvent("open", mapOf("category" to CATEGORY))
    }

    override fun onSortByNew() {
        FlurryAgent.logEvent("sortByNewest", mapOf("category" to CATEGORY))
    }

    override fun onSortByBought() {
        FlurryAgent.logEvent("sortByBought", mapOf("category" to CATEGORY))
    }

    override fun onCancelClick() {
        FlurryAgent.logEvent("cancel", mapOf("category" to CATEGORY))
    }

    companion object {

        /**
         * Attached under the category key to each event.
         */
        private const val CATEGORY = "issuesFilter"
    }

}
