/*
 * Runs issue downloads through a QueueManager and turns its callbacks into events on a private
 * DownloadEventBus, user notifications and statistics. Each callback launches GlobalScope
 * coroutines: storage reads run on emitContext, bus updates and notifications on displayContext,
 * and the download-start statistic on analyticsContext. The launch* methods go through
 * DownloadLauncher, while startIssueDownload and suspendIssueDownload act on the queue directly.
 * Listener registration and state or progress queries are passed straight to the bus.
 * notificationsFactory has to be assigned before the queue reports a start, progress or finish.
 */
package ru.syneren.library.download

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.download.IssueDownloadState.DOWNLOADING
import ru.syneren.library.download.IssueDownloadState.DOWNLOADING_FIRST_ARTICLE
import ru.syneren.library.download.IssueDownloadState.NONE
import ru.syneren.library.entity.Issue
import ru.syneren.library.exceptions.IssueNotFoundException
import ru.syneren.library.sources.cloud.CloudDownloadArticleUseCase
import ru.syneren.library.sources.cloud.CloudGetArticlesMetaByIssueUseCase
import ru.syneren.library.sources.cloud.GetIssueDownloadInfoUseCase
import ru.syneren.library.sources.cloud.UpdateIssueBoundsUseCase
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.log.KLogging
import ru.syneren.statistics.LibraryStatistic

/**
 * Returned by the progress getters when nothing is recorded, and stored as -1 for an issue when
 * its download finishes.
 */
const val NO_DOWNLOAD_PROGRESS_IN_PERCENTS = -1

class Downloader(
    private val downloadLauncher: DownloadLauncher,
    downloadArticleUseCase: CloudDownloadArticleUseCase,
    getIssueDownloadInfoUseCase: GetIssueDownloadInfoUseCase,
    updateIssueBoundsUseCase: UpdateIssueBoundsUseCase,
    issueStorageStatesDao: IssueStorageStatesDao,
    private val issuesDao: IssuesDao,
    private val articleStorageStatesDao: ArticleStorageStatesDao,
    cloudGetArticlesMetaByIssueUseCase: CloudGetArticlesMetaByIssueUseCase,
    private val libraryStatistic: LibraryStatistic,
    private val analyticsContext: CoroutineContext,
    useCaseExecutorsFactoryProvider: UseCaseExecutorsFactoryProvider,
    private val emitContext: CoroutineContext,
    private val displayContext: CoroutineContext
) {
    companion object: KLogging()

    /**
     * lateinit: if it is not assigned, the first start, progress or finish callback throws inside
     * its displayContext coroutine.
     */
    lateinit var notificationsFactory: NotificationsFactory

    /**
     * Any throwable passed to this handler is only logged.
     */
    private val executorsFactory = useCaseExecutorsFactoryProvider.create { throwable ->
        logger.error(throwable)
    }

    /**
     * Created per Downloader, so states and progress exist only in this instance's memory and
     * start empty.
     */
    private val downloadEventBus = DownloadEventBus()

    private val queueManager: QueueManager

    init {
        // Built in init after executorsFactory and downloadEventBus are set, because the callback
        // object and the constructor arguments use them.
        queueManager = QueueManager(
            object : QueueManager.Callback {
                // The storage check runs on emitContext and its result is published on
                // displayContext. true from isFirstArticleStorage maps to DOWNLOADING and false to
                // DOWNLOADING_FIRST_ARTICLE; progress is then set to 0.
                override fun onIssueAddedInQueue(issueId: Long) {
                    GlobalScope.launch(emitContext) {
                        val isFirstArticleDownloading = articleStorageStatesDao.isFirstArticleStorage(issueId)
                        launch(displayContext) {
                            val issueDownloadState = if (isFirstArticleDownloading) {
                                DOWNLOADING
                            } else {
                                DOWNLOADING_FIRST_ARTICLE
                            }

                            downloadEventBus.onIssueDownloadStateChange(issueId, issueDownloadState, false)
                            downloadEventBus.onIssueProgressChange(issueId, 0)
                        }
                    }
                }

                // The notification and the statistic run in separate coroutines with no order
                // between them. An id missing from issuesDao throws IssueNotFoundException only
                // inside the analytics coroutine.
                override fun onIssueDownloadStarted(issueId: Long) {
                    GlobalScope.launch(displayContext) {
                        notificationsFactory.notifyDownloadStarted(issueId)
                    }
                    GlobalScope.launch(analyticsContext) {
                        val issue = issuesDao.byId(issueId) ?: throw IssueNotFoundException(issueId)
                        libraryStatistic.onDownloadStart(issue.title)
                    }
                }

                override fun onIssueDownloadFinished(issueId: Long, success: Boolean) {
                    logger.info {
                        "onIssueDownloadFinished, issueId=$issueId, success=$success"
                    }
                    GlobalScope.launch(displayContext) {
                        // Progress is set to -1 before the NONE state is sent, so a listener that
                        // queries progress when NONE arrives gets
                        // NO_DOWNLOAD_PROGRESS_IN_PERCENTS.
                        downloadEventBus.onIssueProgressChange(issueId, -1)
                        downloadEventBus.onIssueDownloadStateChange(issueId, NONE, success)

                        if (success) {
                            notificationsFactory.notifyDownloadComplete(issueId)
                        } else {
                            notificationsFactory.notifyDownloadCancelled(issueId)
                        }
                    }

                    // The issue title is read from issuesDao; success records a finish statistic,
                    // anything else a cancel.
                    GlobalScope.launch(emitContext) {
                        val issue: Issue = issuesDao.byId(issueId) ?: throw IssueNotFoundException(issueId)
                        if (success) {
                            libraryStatistic.onDownloadFinish(issue.title)
                        } else {
                            libraryStatistic.onDownloadCancel(issue.title)
                        }
                    }
                }

                override fun onIssueProgressChanged(
                    issueId: Long,
                    progressInPercents: Int
                ) {
                    // The bus gets the percent before the notification, both in one coroutine.
                    GlobalScope.launch(displayContext) {
                        downloadEventBus.onIssueProgressChange(issueId, progressInPercents)
                        notificationsFactory.notifyProgressChanged(issueId, progressInPercents)
                    }
                }

                override fun onArticleProgressChange(
                    issueId: Long,
                    articleMetaId: Long,
                    progressInPercents: Int
                ) {
                    GlobalScope.launch(displayContext) {
                        downloadEventBus.onArticleProgressChange(issueId, articleMetaId, progressInPercents)
                    }
                }

                override fun onArticleDownloadFinish(
                    issueId: Long,
                    articleMetaId: Long,
                    isLast: Boolean
                ) {
                    // No issue state is derived for the last article; only the article finish
                    // event below is sent.
                    if (!isLast) {
                        GlobalScope.launch(emitContext) {
                            val nextArticleDownloadState: IssueDownloadState
                            val isFirstArticleDownloading = articleStorageStatesDao.isFirstArticleStorage(issueId)
                            nextArticleDownloadState = if (isFirstArticleDownloading) {
                                DOWNLOADING
                            } else {
                                DOWNLOADING_FIRST_ARTICLE
                            }

                            // A state event is sent only when the derived state differs from the
                            // current one, so repeated article finishes do not repeat it. It is
                            // compared on displayContext, where the finish sets NONE, so a late
                            // event does not bring a finished download back.
                            launch(displayContext) {
                                val current = downloadEventBus.getIssueDownloadState(issueId)
                                // Example: the current state is DOWNLOADING_FIRST_ARTICLE and the
                                // derived state is DOWNLOADING, so one event is sent; a later
                                // finish that derives DOWNLOADING again sends nothing.
                                if (current != NONE && nextArticleDownloadState != current) {
                                    downloadEventBus.onIssueDownloadStateChange(
                                        issueId,
                                        nextArticleDownloadState,
                                        false
                                    )
                                }
                            }
                        }
                    }
                    // Runs for every article, the last one included, in its own coroutine, and
                    // sets that article's state to NONE in the bus.
                    GlobalScope.launch(displayContext) {
                        downloadEventBus.onArticleDownloadFinish(issueId, articleMetaId)
                    }
                }
            },
            issueStorageStatesDao,
            downloadArticleUseCase,
            cloudGetArticlesMetaByIssueUseCase,
            getIssueDownloadInfoUseCase,
            updateIssueBoundsUseCase,
            executorsFactory,
            emitContext
        )
    }

    /**
     * Goes through DownloadLauncher rather than the queue, so how and when the queue is reached is
     * up to that implementation.
     */
    fun launchStartIssueDownload(issueId: Long) {
        downloadLauncher.startIssueDownload(issueId)
    }

    fun launchSuspendIssueDownload(issueId: Long) {
        downloadLauncher.suspendIssueDownload(issueId)
    }

    /**
     * Puts the issue in the queue directly; queue callbacks then drive all bus events for it.
     */
    fun startIssueDownload(issueId: Long) {
        queueManager.start(issueId)
    }

    fun suspendIssueDownload(issueId: Long) {
        queueManager.suspend(issueId)
    }

    fun addIssueDownloadListener(listener: IssueDownloadListener) {
        downloadEventBus.addIssueDownloadListener(listener)
    }

    fun removeIssueDownloadListener(listener: IssueDownloadListener) {
        downloadEventBus.removeIssueDownloadListener(listener)
    }

    /**
     * Reads only the in-memory bus, so an unknown or finished issue gives NONE.
     */
    fun getIssueDownloadState(issueId: Long): IssueDownloadState {
        return downloadEventBus.getIssueDownloadState(issueId)
    }

    fun getIssueDownloadProgressInPercents(issueId: Long): Int {
        return downloadEventBus.getIssueDownloadProgressInPercents(issueId)
    }

    fun addArticleDownloadListener(listener: ArticleDownloadListener) {
        downloadEventBus.addArticleDownloadListener(listener)
    }

    fun removeArticleDownloadListener(listener: ArticleDownloadListener) {
        downloadEventBus.removeArticleDownloadListener(listener)
    }

    /**
     * articleMetaId is passed as the bus key's article id, the same id the article progress and
     * finish callbacks use.
     */
    fun getArticleDownloadState(issueId: Long, articleMetaId: Long): IssueDownloadState {
        return downloadEventBus.getArticleDownloadState(issueId, articleMetaId)
    }

    fun getArticleDownloadProgressInPercents(issueId: Long, articleMetaId: Long): Int {
        return downloadEventBus.getArticleDownloadProgressInPercents(issueId, articleMetaId)
    }
}
