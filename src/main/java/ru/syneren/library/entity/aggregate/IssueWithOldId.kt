/*
 * Couples an Issue with a nullable Long, oldIssueId, carried alongside it.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.Issue

data class IssueWithOldId(
    val oldIssueId: Long?,
    val issue: Issue
)
