/*
 * Runs issue downloads one at a time. start wraps an issue in an IssueDownloadManager and adds it
 * to the queue unless that issue is already waiting or running. When nothing is running, the head
 * of the queue is promoted. Progress and completion events from the running manager are forwarded
 * to the outer Callback, and each finished issue promotes the next one. suspend either drops a
 * waiting issue or stops the running one, reporting it as finished without success. Both public
 * methods do their queue work inside coroutines launched on emitContext, which is also handed to
 * each manager.
 */
package ru.syneren.library.download

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.syneren.library.UseCaseExecutorsFactory
import ru.syneren.library.sources.cloud.CloudDownloadArticleUseCase
import ru.syneren.library.sources.cloud.CloudGetArticlesMetaByIssueUseCase
import ru.syneren.library.sources.cloud.GetIssueDownloadInfoUseCase
import ru.syneren.library.sources.cloud.UpdateIssueBoundsUseCase
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.log.KLogging

class QueueManager(
    private val callback: Callback,
    private val issueStorageStatesDao: IssueStorageStatesDao,
    private val downloadArticleUseCase: CloudDownloadArticleUseCase,
    private val getArticlesMetaByIssueUseCase: CloudGetArticlesMetaByIssueUseCase,
    private val getIssueDownloadInfoUseCase: GetIssueDownloadInfoUseCase,
    private val updateIssueBoundsUseCase: UpdateIssueBoundsUseCase,
    private val useCaseExecutorsFactory: UseCaseExecutorsFactory,
    private val emitContext: CoroutineContext
) {

    /**
     * Holds the manager that is downloading now. Null means idle, and that is the signal
     * startNextDownloadIfNeeded uses to begin another download.
     */
    private var currentIssueDownloadManager : IssueDownloadManager?
            = null
    /**
     * Relays each manager's events to the outer callback. The end of an issue is the point where
     * the queue moves forward.
     */
    private val issueDownloadManagerCallback =
        object :
            IssueDownloadManager.Callback {
            override fun onIssueProgressChanged(issueId: Long, progressInPercents: Int) =
                callback.onIssueProgressChanged(issueId, progressInPercents)

            override fun onIssueDownloaded(issueId: Long, success: Boolean) {
                logger.info { "issue downloaded, issueId=$issueId, success=$success" }
                callback.onIssueDownloadFinished(issueId, success)
                // Runs whether or not the issue succeeded, so a failed issue does not stall the
                // issues behind it.
                startNextDownload()
            }

            override fun onArticleProgressChange(
                issueId: Long,
                articleMetaId: Long,
                progressInPercents: Int
            ) =
                callback.onArticleProgressChange(issueId, articleMetaId, progressInPercents)

            override fun onArticleDownloadFinish(issueId: Long, articleMetaId: Long, isLast: Boolean) =
                callback.onArticleDownloadFinish(issueId, articleMetaId, isLast)
        }
    /**
     * Waiting managers in the order they were added. The running manager has already been removed
     * from this list.
     */
    private val queue = mutableListOf<IssueDownloadManager>()

    fun start(issueId: Long) {
        GlobalScope.launch(emitContext) {
            // Repeated requests are ignored. For example, calling start(7) twice while issue 7
            // waits leaves one entry and reports onIssueAddedInQueue only once.
            if (currentIssueDownloadManager?.issueId == issueId) return@launch
            if (queue.containsId(issueId)) return@launch
            queue.add(
                IssueDownloadManager(
                    issueId = issueId,
                    callback = issueDownloadManagerCallback,
                    issueStorageStatesDao = issueStorageStatesDao,
                    downloadArticleUseCase = downloadArticleUseCase,
                    getArticlesMetaByIssueUseCase = getArticlesMetaByIssueUseCase,
                    getIssueDownloadInfoUseCase = getIssueDownloadInfoUseCase,
                    updateIssueBoundsUseCase = updateIssueBoundsUseCase,
                    useCaseExecutorsFactory = useCaseExecutorsFactory,
                    emitContext = emitContext
                )
            )
            logger.info { "added in queue, issueId=$issueId" }
            // Runs before onIssueAddedInQueue is reported. So when the manager is idle, the
            // listener receives onIssueDownloadStarted for this issue before it receives
            // onIssueAddedInQueue.
            startNextDownloadIfNeeded()
            callback.onIssueAddedInQueue(issueId)
        }
    }

    private fun startNextDownloadIfNeeded() {
        logger.info { "request to start new download, current issueId=${currentIssueDownloadManager?.issueId}, queue size=${queue.size}" }
        if (currentIssueDownloadManager != null) return
        startNextDownload()
    }

    /**
     * Takes the item at index 0, so issues start in the order they were queued. An empty queue
     * resets the current manager to null and ends the chain of downloads.
     */
    private fun startNextDownload() {
        if (queue.isEmpty()) {
            currentIssueDownloadManager = null
            logger.info { "all downloads complete" }
            return
        }
        currentIssueDownloadManager = if (queue.isNotEmpty()) queue.removeAt(0) else null
        // The manager is started before the listener is told about it.
        currentIssueDownloadManager!!.start()
        callback.onIssueDownloadStarted(currentIssueDownloadManager!!.issueId)
        logger.info { "next download started, issueId=${currentIssueDownloadManager!!.issueId}" }
    }

    /**
     * An issue id that is neither waiting nor running is ignored, and no callback fires.
     */
    fun suspend(issueId: Long) {
        GlobalScope.launch(emitContext) {
            if (queue.containsId(issueId)) {
                queue.removeById(issueId)
                callback.onIssueDownloadFinished(issueId, false)
                logger.info { "suspended from queue, issueId=$issueId" }
            }
            else if (currentIssueDownloadManager?.issueId == issueId) {
                val toSuspend = currentIssueDownloadManager
                // The slot is cleared before the manager is stopped, so a later start call sees no
                // running download and can promote the next queued issue.
                currentIssueDownloadManager = null
                toSuspend!!.suspend()
                callback.onIssueDownloadFinished(issueId, false)
                logger.info { "suspended current issueId=$issueId" }
            }
        }
    }

    /**
     * Scans the whole collection, matching on issue id.
     */
    private fun Collection<IssueDownloadManager>.containsId(issueId : Long) =
        any { it.issueId == issueId }

    /**
     * Removes the first manager with that id. find returns null when there is no match, and
     * remove(null) then just returns false.
     */
    private fun MutableCollection<IssueDownloadManager>.removeById(issueId : Long) =
        remove(find { it.issueId == issueId })

    /**
     * Receives queue lifecycle events together with issue-level and article-level progress relayed
     * from the running manager.
     */
    interface Callback {

        fun onIssueAddedInQueue(issueId: Long)
        fun onIssueDownloadStarted(issueId: Long)
        fun onIssueDownloadFinished(issueId: Long, success: Boolean)
        fun onIssueProgressChanged(issueId: Long, progressInPercents: Int)
        fun onArticleProgressChange(issueId: Long, articleMetaId: Long, progressInPercents: Int)
        fun onArticleDownloadFinish(issueId: Long, articleMetaId: Long, isLast: Boolean)
    }

    companion object : KLogging()
}
