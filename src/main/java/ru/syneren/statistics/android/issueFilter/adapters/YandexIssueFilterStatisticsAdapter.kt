/*
 * Reports issue-filter events through the static YandexMetrica API. It names each event after the
 * action and attaches a one-entry map with the category, and the class holds no state.
 */
package ru.syneren.statistics.android.issueFilter.adapters

import com.yandex.metrica.YandexMetrica
import ru.syneren.statistics.IssueFilterStatistic

internal class YandexIssueFilterStatisticsAdapter : IssueFilterStatistic {
    override fun onIssueFilterOpened() {
        YandexMetrica.reportEvent("open", mapOf("category" to CATEGORY))
    }

    override fun onSortByNew() {
        YandexMetrica.reportEvent("sortByNewest", mapOf("category" to CATEGORY))
    }

    override fun onSortByBought() {
        YandexMetrica.reportEvent("sortByBought", mapOf("category" to CATEGORY))
    }

    override fun onCancelClick() {
        YandexMetrica.reportEvent("cancel", mapOf("category" to CATEGORY))
    }

    companion object {

        /**
         * Stored under the category key of every event.
         */
        private const val CATEGORY = "issuesFilter"
    }


}
