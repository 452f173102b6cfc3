/*
 * Groups an issue and its previews with an optional product and transaction, storage and download
 * states and the application configuration in one value.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.download.IssueDownloadState
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.IssueStorageState
import ru.syneren.library.entity.Preview
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction

/**
 * Overrides the issue and previews of DisplayIssueData, so it can be used wherever that type is
 * expected.
 */
data class LibraryIssueData(
    override val issue: Issue,
    override val previews: List<Preview>,
    val product: Product?,
    val transaction: Transaction?,
    val storageState: IssueStorageState,
    val downloadState: IssueDownloadState,
    val applicationConfiguration: ApplicationConfiguration
) : DisplayIssueData()
