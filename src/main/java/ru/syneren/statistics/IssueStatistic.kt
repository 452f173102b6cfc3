/*
 * Issue reading events: opens and closes of articles and issues, plus read time.
 */
package ru.syneren.statistics

interface IssueStatistic {

    fun onArticleOpen(title: String)
    fun onIssueOpen(title: String)
    fun onIssueClose(title: String)
    fun onIssueRead(title: String, time: Long)
}
