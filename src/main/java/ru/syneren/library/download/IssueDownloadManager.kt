/*
 * Downloads a single issue by chaining three cloud use cases and then a per-article download.
 * start runs the issue-bounds update. Its result starts the article-meta fetch for the returned
 * issue id, and that result starts the download-info fetch for issueId. If some articles are not
 * synchronized, an ArticlesListDownloadManager downloads them; otherwise the storage state is
 * saved and success is reported at once. Every stage reads the shared isSuspended flag before
 * moving on, and any stage error calls suspend, which cancels all executors and reports failure.
 */
package ru.syneren.library.download

import kotlin.coroutines.CoroutineContext
import ru.syneren.library.UseCaseExecutor
import ru.syneren.library.UseCaseExecutorsFactory
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.IssueStorageState
import ru.syneren.library.entity.aggregate.IssueDownloadInfo
import ru.syneren.library.sources.cloud.CloudDownloadArticleUseCase
import ru.syneren.library.sources.cloud.CloudGetArticlesMetaByIssueUseCase
import ru.syneren.library.sources.cloud.GetIssueDownloadInfoUseCase
import ru.syneren.library.sources.cloud.UpdateIssueBoundsUseCase
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.log.KLogging

class IssueDownloadManager(
    val issueId: Long,
    private val callback: Callback,
    private val issueStorageStatesDao: IssueStorageStatesDao,
    downloadArticleUseCase: CloudDownloadArticleUseCase,
    getArticlesMetaByIssueUseCase: CloudGetArticlesMetaByIssueUseCase,
    getIssueDownloadInfoUseCase: GetIssueDownloadInfoUseCase,
    updateIssueBoundsUseCase: UpdateIssueBoundsUseCase,
    useCaseExecutorsFactory: UseCaseExecutorsFactory,
    emitContext: CoroutineContext
) {
    /**
     * Stays null until download info lists unsynchronized articles, so suspend forwards to it only
     * in that case.
     */
    private var articlesListDownloadManager: ArticlesListDownloadManager? = null
    /**
     * Only suspend sets this, and nothing resets it, so once suspended this instance never
     * advances its chain again.
     */
    private var isSuspended = false

    private val getIssueDownloadInfoExecutor: UseCaseExecutor<IssueDownloadInfo, GetIssueDownloadInfoUseCase.Params> =
            useCaseExecutorsFactory.create(getIssueDownloadInfoUseCase, { error -> logger.error(error); suspend() },
                    { result, _ ->
                        val (infoFirst, articles, notSynchronizedArticlesMeta) = result.await()
                        if (isSuspended.not()) {
                            // An empty unsynchronized list means nothing needs fetching, so no
                            // article manager is created and the issue is stored and reported
                            // successful directly.
                            if (notSynchronizedArticlesMeta.isNotEmpty()) {
                                logger.info { "already synchronized info got, starting download, issueId=$issueId" }
                                articlesListDownloadManager = ArticlesListDownloadManager(
                                    notSynchronizedArticlesMeta,
                                    articles,
                                    infoFirst,
                                    articlesListDownloadCallback,
                                    downloadArticleUseCase,
                                    useCaseExecutorsFactory,
                                    emitContext
                                )
                                // The non-null assertion holds because the property is assigned
                                // just above on this same path.
                                articlesListDownloadManager!!.start()
                            } else {
                                onIssueStorage()
                                callback.onIssueDownloaded(issueId, true)
                            }
                        } else {
                            logger.info {
                                "issue startDownload was cancelled, ($issueId)," +
                                " notSynchronizedArticlesMeta.size=${notSynchronizedArticlesMeta.size}, isSuspended=${isSuspended}"
                            }
                            suspend()
                        }
                    })
    private val getArticlesMetaByIssueExecutor: UseCaseExecutor<List<ArticleMeta>, CloudGetArticlesMetaByIssueUseCase.Params> =
            useCaseExecutorsFactory.create(getArticlesMetaByIssueUseCase, { error -> logger.error(error); suspend() },
                    { result, _ ->
                        result.await()
                        if (isSuspended.not()) {
                            logger.info { "starting getting synchronized articles info, issueId=$issueId" }
                            getIssueDownloadInfoExecutor.execute(GetIssueDownloadInfoUseCase.Params(issueId))
                        } else {
                            logger.info { "issue download cancel after get articles, isSuspended=${isSuspended}" }
                        }
                    })
    private val updateIssueBoundsExecutor: UseCaseExecutor<Issue, UpdateIssueBoundsUseCase.Params> =
            useCaseExecutorsFactory.create(updateIssueBoundsUseCase, { error -> logger.error(error); suspend() },
                    { result, _ ->
                        val issue = result.await()
                        if (isSuspended.not()) {
                            logger.info { "starting getting synchronized articles info, issueId=$issueId" }
                            // Continues with the id of the issue returned by the bounds update
                            // rather than the constructor's issueId.
                            getArticlesMetaByIssueExecutor.execute(CloudGetArticlesMetaByIssueUseCase.Params(issue.id))
                        } else {
                            logger.info { "issue download cancel after get articles, isSuspended=${isSuspended}" }
                        }
                    })

    /**
     * Bridges article-list events to the outer Callback, adding issueId to each.
     */
    private val articlesListDownloadCallback: ArticlesListDownloadManager.Callback =
            object : ArticlesListDownloadManager.Callback {
                override fun onProgressIncreased(progressInPercents: Int) {
                    // Progress is dropped after suspension so listeners see no updates after the
                    // failure report sent by suspend.
                    if (isSuspended.not()) {
                        callback.onIssueProgressChanged(issueId, progressInPercents)
                    }
                }

                override fun onArticlesListDownloadFinish(success: Boolean) {
                    logger.info {
                        "onArticlesListDownloadFinish, success=$success, " +
                                "isSuspended=${isSuspended}"
                    }
                    // The storage state is saved on success even after suspension, but completion
                    // is reported only while not suspended, because suspend has already reported
                    // failure.
                    if (success) onIssueStorage()
                    if (isSuspended.not()) {
                        callback.onIssueDownloaded(issueId, success)
                    }
                }

                // Per-article events are forwarded without the isSuspended check that guards
                // issue-level events.
                override fun onArticleProgressChange(articleMetaId: Long, progressInPercents: Int) {
                    callback.onArticleProgressChange(issueId, articleMetaId, progressInPercents)
                }

                override fun onArticleDownloadFinish(articleMetaId: Long, isLast: Boolean) {
                    callback.onArticleDownloadFinish(issueId, articleMetaId, isLast)
                }
            }

    fun start() {
        logger.info { "downloading started, issueId=$issueId" }
        // Only entry point of the chain; each later stage is started from the previous stage's
        // result handler.
        updateIssueBoundsExecutor.execute(UpdateIssueBoundsUseCase.Params(issueId))
    }

    private fun onIssueStorage() {
        // Writes an IssueStorageState for issueId with both boolean flags true; used both for the
        // already-synchronized case and after a successful article download.
        issueStorageStatesDao.save(IssueStorageState(issueId, true, true))
    }

    fun suspend() {
        // The guard makes repeated calls harmless, so executors are cancelled and
        // onIssueDownloaded(false) is sent at most once per instance.
        if (isSuspended.not()) {
            logger.info { "issue download suspend, issueId=$issueId" }
            isSuspended = true
            getIssueDownloadInfoExecutor.cancel()
            getArticlesMetaByIssueExecutor.cancel()
            updateIssueBoundsExecutor.cancel()
            // Safe call skips this when suspension happens before the article list stage was
            // reached.
            articlesListDownloadManager?.suspend()
            callback.onIssueDownloaded(issueId, false)
        }
    }

    /**
     * Receives issue- and article-level progress and completion; onIssueDownloaded may come with
     * false from suspend or with the article manager's result.
     */
    interface Callback {
        fun onArticleProgressChange(issueId: Long, articleMetaId: Long, progressInPercents: Int)

        fun onArticleDownloadFinish(issueId: Long, articleMetaId: Long, isLast: Boolean)

        fun onIssueDownloaded(issueId: Long, success: Boolean)

        fun onIssueProgressChanged(issueId: Long, progressInPercents: Int)
    }

    /**
     * Supplies the logger used by every handler above.
     */
    companion object : KLogging()
}
