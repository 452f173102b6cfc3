/*
 * Forwards each IssueStatistic call to every adapter in list order, and an empty list makes every
 * call a no-op. An exception thrown by one adapter stops the adapters after it.
 */
package ru.syneren.statistics.android.issue

import ru.syneren.statistics.IssueStatistic

class IssueStatisticsWrapper(private val adapters: List<IssueStatistic>) : IssueStatistic {

    override fun onArticleOpen(title: String) = adapters.forEach { it.onArticleOpen(title) }

    override fun onIssueOpen(title: String) = adapters.forEach { it.onIssueOpen(title) }

    override fun onIssueClose(title: String) = adapters.forEach { it.onIssueClose(title) }

    override fun onIssueRead(title: String, time: Long) = adapters.forEach { it.onIssueRead(title, time) }
}
