/*
 * Carries only an issue and its previews, the smallest DisplayIssueData implementation here.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Preview

data class StorageIssueData(
    override val issue: Issue,
    override val previews: List<Preview>
) : DisplayIssueData()
