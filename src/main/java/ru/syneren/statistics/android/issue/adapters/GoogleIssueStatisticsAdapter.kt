/*
 * Sends issue events to a Google Analytics Tracker as event hits, with category "issue", an action
 * naming what happened and the title as label. Only the read-time hit carries a value.
 */
package ru.syneren.statistics.android.issue.adapters

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import ru.syneren.statistics.IssueStatistic

/**
 * The tracker is supplied ready to use; this class only builds and sends hits.
 */
class GoogleIssueStatisticsAdapter(
        private val googleAnalyticsTracker: Tracker
) : IssueStatistic {

    override fun onArticleOpen(title: String) {
        googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                .setCategory(CATEGORY)
                .setAction("articleOpen")
                .setLabel(title)
                .build())
    }

    override fun onIssueClose(title: String) {
        googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                .setCategory(CATEGORY)
                .setAction("close")
                .setLabel(title)
                .build())
    }

    override fun onIssueOpen(title: String) {
        googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                .setCategory(CATEGORY)
                .setAction("open")
                .setLabel(title)
                .build())
    }

    /**
     * The time Long is passed to setValue unchanged, so 1500L is sent as event value 1500.
     */
    override fun onIssueRead(title: String, time: Long) {
        googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                .setCategory(CATEGORY)
                .setAction("readTime")
                .setLabel(title)
                .setValue(time)
                .build())
    }

    /**
     * Category shared by every hit.
     */
    companion object {

        private const val CATEGORY = "issue"
    }
}
