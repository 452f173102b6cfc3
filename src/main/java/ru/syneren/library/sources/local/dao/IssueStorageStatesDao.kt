/*
 * Data access for IssueStorageState, keyed by Issue objects for lookups and by issue ids for
 * filtering and deletion.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.IssueStorageState
import ru.syneren.library.sources.local.dao.base.Dao

interface IssueStorageStatesDao : Dao<IssueStorageState> {
    fun byIssue(issue: Issue): IssueStorageState

    fun byIssues(issues: List<Issue>): List<IssueStorageState>

    /**
     * Returns only the states, among the given issue ids, that are not verified.
     */
    fun notVerifiedByIssueIds(issueIds: List<Long>): List<IssueStorageState>

    fun deleteByIssueIds(issueIds: List<Long>)
}
