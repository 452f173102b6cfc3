/*
 * Fans each issue-filter event out to every adapter in the given list, one after another in list
 * order; an empty list makes each call do nothing.
 */
package ru.syneren.statistics.android.issueFilter

import ru.syneren.statistics.IssueFilterStatistic

internal class IssueFilterStatisticsWrapper(private  val adapters: List<IssueFilterStatistic>) : IssueFilterStatistic {
    override fun onIssueFilterOpened() {
        adapters.forEach { it.onIssueFilterOpened() }
    }

    override fun onSortByNew() {
        adapters.forEach { it.onSortByNew() }
    }

    override fun onSortByBought() {
        adapters.forEach { it.onSortByBought() }
    }

    override fun onCancelClick() {
        adapters.forEach { it.onCancelClick() }
    }
}
