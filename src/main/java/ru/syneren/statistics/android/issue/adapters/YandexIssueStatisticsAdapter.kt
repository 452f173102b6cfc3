/*
 * Reports issue events through the static YandexMetrica API and takes no constructor arguments.
 * Each event is named after the action and attaches "issue" as category and the title under
 * issueTitle.
 */
package ru.syneren.statistics.android.issue.adapters

import com.yandex.metrica.YandexMetrica
import ru.syneren.statistics.IssueStatistic

class YandexIssueStatisticsAdapter : IssueStatistic {

    override fun onArticleOpen(title: String) {
        YandexMetrica.reportEvent("articleOpen", mapOf(
                "category" to CATEGORY,
                "issueTitle" to title
        ))
    }

    override fun onIssueClose(title: String) {
        YandexMetrica.reportEvent("close", mapOf(
                "category" to CATEGORY,
                "issueTitle" to title
        ))
    }

    override fun onIssueOpen(title: String) {
        YandexMetrica.reportEvent("open", mapOf(
                "category" to CATEGORY,
                "issueTitle" to title
        ))
    }

    /**
     * Read time becomes a decimal string under readTime, so 1500L is sent as "1500".
     */
    override fun onIssueRead(title: String, time: Long) {
        YandexMetrica.reportEvent("open", mapOf(
                "category" to CATEGORY,
                "issueTitle" to title,
                "readTime" to time.toString()
        ))
    }

    companion object {

        private const val CATEGORY = "issue"

    }
}
