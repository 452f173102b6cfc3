/*
 * Reports issue events to Flurry through static FlurryAgent calls, so it takes no constructor
 * arguments. Each event is named after the action and carries the category "issue" and the title
 * under issueTitle.
 */
package ru.syneren.statistics.android.issue.adapters

import com.flurry.android.FlurryAgent
import ru.syneren.statistics.IssueStatistic

class FlurryIssueStatisticsAdapter: IssueStatistic {

    override fun onArticleOpen(title: String) {
        FlurryAgent.logEvent("articleOpen", mapOf(
                "category" to CATEGORY,
                "issueTitle" to title
        ))
    }

    override fun onIssueClose(title: String) {
        FlurryAgent.logEvent("close", mapOf(
                "category" to CATEGORY,
                "issueTitle" to title
        ))
    }

    override fun onIssueOpen(title: String) {
        FlurryAgent.logEvent("open", mapOf(
                "category" to CATEGORY,
                "issueTitle" to title
        ))
    }

    /**
     * The time is sent as a decimal string under readTime, so 1500L becomes "1500".
     */
    override fun onIssueRead(title: String, time: Long) {
        FlurryAgent.logEvent("open", mapOf(
                "category" to CATEGORY,
                "issueTitle" to title,
                "readTime" to time.toString()
        ))
    }

    companion object {

        private const val CATEGORY = "issue"

    }
}
