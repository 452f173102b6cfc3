/*
 * Downloads an article's zip archive for an issue by form POST, streams it to a file, reports
 * progress through a callback and, for interactive issues, unpacks it into the article's resources
 * directory. download runs downloadFile as an async coroutine; downloadFile retries itself on
 * failure and hands the finished file to storageArticle. Scope cancellation is checked between
 * steps and while streaming, and it is never retried.
 */
package ru.syneren.library.android.download

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive

import okhttp3.FormBody
import okhttp3.Request

import ru.syneren.library.android.sources.cloud.base.AndroidCloudRequestsMaker
import ru.syneren.library.android.sources.local.saved_info.FileUtils
import ru.syneren.library.entity.Issue
import ru.syneren.library.exceptions.RequestFailedException
import ru.syneren.library.sources.cloud.base.ArticlesDownloader
import ru.syneren.library.sources.cloud.base.CloudRequestsMaker
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.log.KLogging

class AndroidArticlesDownloader(
    private val transactionsDao: TransactionsDao,
    private val napResourcesManager: NapResourcesManager,
    private val applicationConfigurationProvider: ApplicationConfigurationProvider,
    private val cloudRequestsMaker: CloudRequestsMaker
) : ArticlesDownloader {

    /**
     * The returned Deferred completes once the archive is written and, for interactive issues,
     * unpacked. It fails with the last error once the retries run out.
     */
    override fun download(articleMetaId: Long, issue: Issue, onProgressChange: (Long) -> Unit, scope: CoroutineScope): Deferred<Unit> {
        return scope.async { downloadFile(articleMetaId, issue, onProgressChange, 0, this) }
    }

    /**
     * tryCount counts earlier failed attempts. Each retry calls this function again with tryCount
     * raised by one, so every attempt restarts the whole download.
     */
    private suspend fun downloadFile(articleMetaId: Long, issue: Issue, onProgressChange: (Long) -> Unit,
                                     tryCount: Int, scope: CoroutineScope) {
        try {
            val zipFilePath = napResourcesManager.zipFilePath(articleMetaId, issue.id)
            val zipFile = File(zipFilePath)
            // Removing and recreating the file makes every attempt write from byte zero instead of
            // appending to a partial archive.
            if (zipFile.exists()) {
                zipFile.delete()
            }
            zipFile.parentFile.mkdirs()
            zipFile.createNewFile()

            // Cancellation becomes a CancellationException, which the catch below rethrows, so it
            // never counts as a retryable failure.
            if (!scope.isActive) {
                throw CancellationException("cancelled")
            }

            // Issues with a productId send the token of the transaction stored for the issue, or
            // "1" when none is stored. Other issues omit the token field.
            val token = if (issue.productId != null) {
                transactionsDao.byIssueId(issue.id)?.token ?: "1"
            } else {
                null
            }

            if (!scope.isActive) {
                throw CancellationException("cancelled")
            }

            val formBody = FormBody.Builder()
                .add("id_article", articleMetaId.toString())
                .add("id_issue", issue.id.toString())
                .add("id_magazine", issue.magazineId.toString())
                .apply {
                    if (token != null) {
                        add("token", token)
                    }
                }
                .build()

            val request = Request.Builder()
                .url(applicationConfigurationProvider.current().baseUrl + "articles/files/download")
                .post(formBody)
                .build()

            (cloudRequestsMaker as AndroidCloudRequestsMaker).call(request)!!.use {
                // A non-200 status throws with the body text as the message, which the outer catch
                // treats as a retryable failure.
                if (it.code() != 200) {
                    throw RequestFailedException(it.body()?.string() ?: "body is null")
                }
                val fileSize = it.body()!!.contentLength()
                val inputStream = it.body()!!.byteStream()
                val bufferedInputStream = inputStream.buffered(1024 * 64)
                val fileOutputStream = FileOutputStream(zipFile)
                val bufferedOutputStream = fileOutputStream.buffered(1024 * 64)
                try {
                    var totalBytesRead = 0L
                    // Progress is reported in steps of about one percent: a 1,000,000-byte body
                    // gives a percentSize of 10,000. An unknown length of -1 gives 0, so every
                    // chunk is reported.
                    val percentSize = fileSize / 100

                    var buffer = ByteArray(1024 * 64)
                    while (scope.isActive) {
                        val bytesRead = inputStream.read(buffer)
                        if (bytesRead == -1) {
                            break
                        }
                        bufferedOutputStream.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead
                        // The callback gets the bytes read since the previous report rather than a
                        // running total, because the counter is reset after each call.
                        if (scope.isActive && totalBytesRead >= percentSize) {
                            onProgressChange.invoke(totalBytesRead)
                            totalBytesRead = 0
                        }
                    }
                    bufferedOutputStream.flush()
                } finally {
                    bufferedOutputStream.close()
                    bufferedInputStream.close()
                    inputStream.close()
                }
            }

            if (!scope.isActive) {
                throw CancellationException("cancelled")
            }

            if (issue.type == Issue.Type.INTERACTIVE) {
                storageArticle(articleMetaId, issue.id, zipFile)
            }
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (exception: Exception) {
            // With maxTryCount at 10, a download gets up to eleven attempts (tryCount 0 through
            // 10) before the last exception propagates.
            if (tryCount < maxTryCount) {
                downloadFile(articleMetaId, issue, onProgressChange, tryCount + 1, scope)
            } else {
                throw exception
            }
        }
    }

    /**
     * Unpacks the downloaded archive into the article's resources directory, replacing any
     * previous contents, and then removes the archive.
     */
    private fun storageArticle(articleMetaId: Long, issueId: Long, zipFile: File) {
        logger.info { "start storage of article $articleMetaId" }
        val outputDir = File(napResourcesManager.resourcesDirPath(articleMetaId, issueId, false))
        if (outputDir.exists()) {
            // A directory that cannot be deleted is only logged, and unpacking still goes ahead
            // into it.
            if (!FileUtils.deleteDirectory(outputDir)) {
                logger.error(IOException("old dir is not deleted"))
            }
        }

        val inputStream = FileInputStream(zipFile.absolutePath)
        FileUtils.unpackZip(outputDir, inputStream)

        if (!zipFile.delete()) {
            logger.error("zip file ${zipFile.absolutePath} not deleted")
        }

        logger.info { "zip unpacked $articleMetaId" }
        logger.info { "storage of article complete articleMetaId=$articleMetaId" }
    }

    companion object : KLogging() {
        private const val maxTryCount = 10
    }
}
