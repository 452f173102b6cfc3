/*
 * Maps an article and its issue to places under filesDir and manages the files there.
 * resourcesDirPath is the base for napintFilePath, deleteResources and both bookmark methods. When
 * the app is single-issue, it returns a relative "issue<issueId>/<articleMetaId>" string that is
 * not joined to filesDir. Otherwise it returns an absolute "filesDir/<issueId>/<articleMetaId>"
 * path. A bookmark backup is a copy of the article directory in a sibling directory with a
 * "_bookmark" suffix. Deleting an article removes its directory and its archive, then passes the
 * article id to the cache cleaner.
 */
package ru.syneren.library.android.sources.local.base

import java.io.File

import ru.syneren.library.NappubCacheCleaner
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.log.KLogging

class AndroidNapResourcesManager(
    private val applicationInfo: ApplicationInfo,
    private val nappubCacheCleaner: NappubCacheCleaner,
    private val filesDir: File
) : NapResourcesManager {
    companion object : KLogging()

    /**
     * issueId plays no part here: the archive sits directly in filesDir, so article 42 maps to
     * "filesDir/42.napint".
     */
    override fun zipFilePath(articleMetaId: Long, issueId: Long): String {
        return File(filesDir, "$articleMetaId.napint").absolutePath
    }

    override fun napintFilePath(articleMetaId: Long, issueId: Long, bookmarkBackup: Boolean): String {
        val rPath = resourcesDirPath(articleMetaId, issueId, bookmarkBackup)

        // Outside single-issue mode, Folio.xml is used if it exists in the resources directory;
        // otherwise the nit.xml path is returned even when that file is absent. Single-issue mode
        // skips the file check and appends "/nit.xml" to the relative path.
        return if (!applicationInfo.isSingleIssue) {
            val folioFile = File(rPath, "Folio.xml")

            if (folioFile.exists()) {
                folioFile.absolutePath
            } else {
                File(rPath, "nit.xml").absolutePath
            }
        } else {
            "$rPath/nit.xml"
        }
    }

    override fun resourcesDirPath(articleMetaId: Long, issueId: Long, bookmarkBackup: Boolean): String {

        return if (!applicationInfo.isSingleIssue) {
            // For issue 7 and article 42 this gives "filesDir/7/42", or "filesDir/7/42_bookmark"
            // for the backup copy.
            if (bookmarkBackup) {
                File(filesDir, "$issueId/${articleMetaId}_bookmark").absolutePath
            } else {
                File(filesDir, "$issueId/$articleMetaId").absolutePath
            }


        } else {
            "issue$issueId/$articleMetaId"
        }
    }

    /**
     * Looks only at the "filesDir/<issueId>" layout, whatever isSingleIssue is.
     */
    override fun isIssueDirExists(issueId: Long): Boolean {
        return File(filesDir, "$issueId").exists()
    }

    override fun deleteResources(articleMetaId: Long, issueId: Long) {
        // Only the main directory is removed; a "_bookmark" backup stays until
        // deleteBackupBookmark is called.
        File(resourcesDirPath(articleMetaId, issueId, false)).deleteRecursively()
        val zipFile = File(zipFilePath(articleMetaId, issueId))
        if (zipFile.exists()) {
            val deleted = zipFile.delete()
            // A failed archive delete is only logged, and cache cleaning still runs.
            if (!deleted) {
                logger.error("zip file not deleted")
            }
        }
        nappubCacheCleaner.cleanIfNeeded(articleMetaId)
    }

    override fun backupBookmark(articleMetaId: Long, issueId: Long) {
        val sourceDirPath = resourcesDirPath(articleMetaId, issueId, false)
        val destinationDirPath = resourcesDirPath(articleMetaId, issueId, true)
        // copyRecursively is called without overwrite, so it throws if the destination already
        // holds the same files; call deleteBackupBookmark before taking a second backup.
        File(sourceDirPath).copyRecursively(File(destinationDirPath))
    }

    override fun deleteBackupBookmark(articleMetaId: Long, issueId: Long) {
        val dirPath = resourcesDirPath(articleMetaId, issueId, true)
        File(dirPath).deleteRecursively()
    }

    override fun migrateOldIssue(oldIssueId: Long, newIssueId: Long) {
        val oldPath = File(filesDir, oldIssueId.toString())
        val newPath = File(filesDir, newIssueId.toString())

        // The rename only happens when the new issue directory is absent, so data already stored
        // under newIssueId is never replaced.
        if (oldPath.exists() && !newPath.exists()) {
            oldPath.renameTo(newPath)

            logger.error("issue id=$newIssueId moved from ${oldPath.absolutePath} to ${newPath.absolutePath}")
        }
    }
}
