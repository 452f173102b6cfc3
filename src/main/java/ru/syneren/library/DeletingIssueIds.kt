/*
 * Mutable set of issue ids marked as being deleted. Adding an id twice keeps one entry, and
 * removing an absent id does nothing.
 */
package ru.syneren.library

class DeletingIssueIds {

    private val deletingIssueIds = mutableSetOf<IssueId>()

    fun add(issueId: IssueId) {
        deletingIssueIds.add(issueId)
    }

    fun remove(issueId: IssueId) {
        deletingIssueIds.remove(issueId)
    }

    fun contains(issueId: IssueId): Boolean = deletingIssueIds.contains(issueId)
}
