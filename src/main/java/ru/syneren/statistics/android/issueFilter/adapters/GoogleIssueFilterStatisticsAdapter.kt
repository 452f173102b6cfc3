/*
 * Reports issue-filter events to Google Analytics through the injected Tracker. Each call builds
 * one event hit with a fixed category and uses the action name as the event action.
 */
package ru.syneren.statistics.android.issueFilter.adapters

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import ru.syneren.statistics.IssueFilterStatistic

internal class GoogleIssueFilterStatisticsAdapter(private val googleAnalyticsTracker: Tracker) : IssueFilterStatistic {
    override fun onIssueFilterOpened() {
        // The hit is built and sent in one step. The category literal is the same in all four
        // methods, so only the action tells them apart.
        googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                .setCategory("issuesFilter")
                .setAction("open").build());
    }

    override fun onSortByNew() {
        googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                .setCategory("issuesFilter")
                .setAction("sortByNewest").build());
    }

    override fun onSortByBought() {
        googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                .setCategory("issuesFilter")
                .setAction("sortByBought").build());
    }

    override fun onCancelClick() {
        googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                .setCategory("issuesFilter")
                .setAction("cancel").build());
    }

}
