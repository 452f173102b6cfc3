/*
 * Callbacks for issue filter events: opening the filter, choosing a sort order, or cancelling.
 */
package ru.syneren.statistics

interface IssueFilterStatistic {

    fun onIssueFilterOpened()
    fun onSortByBought()
    fun onSortByNew()
    fun onCancelClick()
}
