/*
 * Bundles an Issue with its Preview list and a nullable oldIssueId.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Preview

data class IssueWithPreviews(
    val issue: Issue,
    val previews: List<Preview>,
    val oldIssueId: Long?
)
