/*
 * Declares file operations for article resources, each keyed by an article meta id and an issue
 * id. It covers paths to the napint file, the zip file and the resources directory, plus bookmark
 * backup, issue migration and deletion.
 */
package ru.syneren.library.sources.local.base

import java.io.IOException

interface NapResourcesManager {

    fun napintFilePath(articleMetaId: Long, issueId: Long, bookmarkBackup: Boolean): String

    fun zipFilePath(articleMetaId: Long, issueId: Long): String

    fun migrateOldIssue(oldIssueId: Long, newIssueId: Long)

    fun isIssueDirExists(issueId: Long): Boolean

    fun resourcesDirPath(articleMetaId: Long, issueId: Long, bookmarkBackup: Boolean): String

    @Throws(IOException::class)
    fun backupBookmark(articleMetaId: Long, issueId: Long)

    fun deleteBackupBookmark(articleMetaId: Long, issueId: Long)

    fun deleteResources(articleMetaId: Long, issueId: Long)
}
