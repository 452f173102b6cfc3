/*
 * Sends requests to open an issue, an article, a bookmark or an EPUB chapter either to the right
 * reader screen or to a download, update or purchase dialog. Each entry point launches a coroutine
 * on workContext to read issues, article metadata, storage states and transactions from the DAOs.
 * It then switches to uiContext to show dialogs or call the navigator. Several entry points lead
 * into openOrUpdate, which checks storage and download state and ends in open(issueId, animated).
 * The saved-position holder is shared state: some paths write a reading position first, the
 * navigation paths set openedIssueId to null, and openLastIfNeeded reads it.
 */
package ru.syneren.library

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.download.Downloader
import ru.syneren.library.download.IssueDownloadState
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.log.KLogging
import ru.syneren.statistics.IssueStatistic

/**
 * Keeps no state of its own beyond its collaborators. DAO and downloader calls run on workContext,
 * while dialogs and navigation run on uiContext.
 */
class LibraryIssuesOpener(
    private val downloader: Downloader,
    private val vendorMakeTransactionUseCase: VendorMakeTransactionUseCase,
    private val issuesDao: IssuesDao,
    private val issueStorageStatesDao: IssueStorageStatesDao,
    private val articlesMetaDao: ArticlesMetaDao,
    private val transactionsDao: TransactionsDao,
    private val issueSavedPositionHolder: IssueSavedPositionHolder,
    private val applicationNavigator: ApplicationNavigator,
    private val issueStatistic: IssueStatistic,
    private val issueDialogsManager: IssueDialogsManager,
    private val workContext: CoroutineContext,
    private val uiContext: CoroutineContext
): IssuesOpener {

    companion object: KLogging()

    override fun open(
        issueId: Long?,
        title: String?,
        articleId: Long?,
        chapterHref: String?,
        highlightText: String?,
        progress: Double?,
        productId: String?,
        canBuy: Boolean,
        canStartDownloading: Boolean
    ) {
        when {
            // Only the product-id lookup is handled here, and an unknown product does nothing. The
            // dialog needs canStartDownloading and a non-stored issue, but navigation needs a
            // stored one, so at most one happens. For example, when the issue is not stored and
            // canStartDownloading is true, the download dialog is shown and no screen opens.
            productId != null -> GlobalScope.launch(workContext) {
                issuesDao.byProductId(productId)?.also { issue ->
                    val isStorage = issueStorageStatesDao.byIssue(issue).isStorage
                    val needShowDialog = canStartDownloading && !isStorage
                    launch(uiContext) {
                        if (needShowDialog) {
                            issueDialogsManager.showDownloadDialog {
                                downloader.launchStartIssueDownload(issue.id)
                            }
                        }
                        if (isStorage)
                            when(issue.type) {
                                Issue.Type.INTERACTIVE -> applicationNavigator.toInteractive(issue)
                                Issue.Type.EPUB -> applicationNavigator.toEpub(issue)
                            }
                    }
                }
            }
            else -> TODO()
        }
    }

    /**
     * The issue type comes from the issue referenced by the article metadata, while the issueId
     * argument keys the saved position and the openOrUpdate call.
     */
    override fun openOrDownload(issueId: Long, articleMetaId: Long, chapterIndex: Int, position: Double) {
        GlobalScope.launch (workContext) {
            articlesMetaDao.byId(articleMetaId)?.also { articleMeta ->
                issuesDao.byId(articleMeta.issueId)?.also { selectedIssue ->

                    issueStatistic.onArticleOpen(articleMeta.title)

                    when (selectedIssue.type) {
                        Issue.Type.INTERACTIVE -> {
                            // TODO: вынести в IssuesController
                            issueSavedPositionHolder.position.set(issueId, Position(articleMeta.index, position.toInt()))
                            openOrUpdate(issueId, canStartDownload = true, animated = true)
                        }
                        // EPUB articles go through the bookmark-style open, which passes
                        // chapterIndex as the section position and position as the page
                        // percentage.
                        Issue.Type.EPUB -> open(articleMetaId, chapterIndex, position)
                    }
                }
            }
        }
    }

    override fun open(issueId: Long, issueProductId: String?, articleIndex: Int?, pageIndex: Int?) {
        // The SupervisorJob parent stops a failure in this coroutine from spreading to any job in
        // workContext. The purchase call runs in workScope, whose own SupervisorJob keeps a failed
        // purchase to its Deferred, where the await below catches it.
        GlobalScope.launch(workContext + SupervisorJob()) {
            val workScope = CoroutineScope(workContext + SupervisorJob())
            // A null article or page index is saved as 0, so the position becomes (0, 0) when both
            // are missing.
            issueSavedPositionHolder.position.set(issueId, Position(articleIndex ?: 0, pageIndex ?: 0))
            // The stored transaction decides below whether a purchase is needed.
            val transaction = transactionsDao.byIssueId(issueId)
            launch(uiContext) {
                // A purchase is started only when a product id is given and no transaction is
                // stored. In every other case the issue goes through openOrUpdate with downloads
                // allowed. After a purchase this method does not open the issue itself.
                if (issueProductId != null && transaction == null) {
                    try {
                        // Awaiting suspends this UI coroutine until the purchase finishes, and any
                        // exception it raises is only logged.
                        vendorMakeTransactionUseCase.execute(VendorMakeTransactionUseCase.Params(issueProductId), workScope).await()
                    } catch (e: Exception) {
                        logger.error(e)
                    }
                } else {
                    openOrUpdate(issueId, true)
                }
            }
        }
    }

    override fun openOrUpdate(issueId: Long, canStartDownload: Boolean, animated: Boolean) {
        GlobalScope.launch(workContext) {

            // If no issue has this id, nothing happens.
            issuesDao.byId(issueId)?.also { issue ->
                val issueStorageState = issueStorageStatesDao.byIssue(issue)
                val downloadState = downloader.getIssueDownloadState(issueId)

                when {
                    (issueStorageState.isStorage || downloadState != IssueDownloadState.NONE) -> GlobalScope.launch(uiContext) {
                        when {
                            // A download in progress, or synchronized storage, opens the reader
                            // directly. Otherwise the update dialog is shown. For example, a
                            // stored issue in state NONE that is not synchronized gets the update
                            // dialog.
                            downloadState == IssueDownloadState.DOWNLOADING || downloadState == IssueDownloadState.DOWNLOADING_FIRST_ARTICLE || issueStorageState.isSynchronized -> {
                                open(issueId, animated)
                            }
                            // Content is not synchronized: offer an update
                            else -> {
                                // Choosing open in this dialog always animates, whatever the
                                // animated argument was.
                                issueDialogsManager.showUpdateDialog(
                                    onUpdateClick = {
                                        downloader.launchStartIssueDownload(issueId)
                                    },
                                    onOpenClick = {
                                        open(issueId, animated = true)
                                    })
                            }
                        }
                    }
                    // Show download dialog
                    canStartDownload -> GlobalScope.launch(uiContext) {
                        // This is reached only when the issue is not stored, the download state is
                        // NONE and canStartDownload is true. When canStartDownload is false, no
                        // dialog is shown.
                        issueDialogsManager.showDownloadDialog {
                            downloader.launchStartIssueDownload(issueId)
                        }
                    }
                }
            }
        }
    }

    override fun openEpub(
        issueId: Long,
        chapterHref: String,
        highlightText: String?,
        sectionProgress: Double
    ) {
        // If the issue is not found, nothing is shown. Otherwise the chapter href, highlight and
        // section progress go to the EPUB screen, with the progress passed as a percentage.
        GlobalScope.launch(workContext) {
            issuesDao.byId(issueId)?.also { issue ->
                GlobalScope.launch(uiContext) {
                    applicationNavigator.toEpub(
                        issue,
                        sectionHref = chapterHref,
                        highlightText = highlightText,
                        pagePositionInPercents = sectionProgress
                    )
                }
            }
        }
    }

    override fun open(bookmarkArticleMetaId: Long, bookmarkSectionPosition: Int, bookmarkPosition: Double) {
        GlobalScope.launch(workContext) {
            articlesMetaDao.byId(bookmarkArticleMetaId)?.also { articleMeta ->
                issuesDao.byId(articleMeta.issueId)?.also { issue ->
                    GlobalScope.launch(uiContext) {
                        // Setting openedIssueId to null before navigating means openLastIfNeeded
                        // will not reopen an issue until something sets the id again.
                        issueSavedPositionHolder.openedIssueId = null
                        when(issue.type) {
                            Issue.Type.INTERACTIVE -> applicationNavigator.toInteractive(issue, bookmarkArticleMetaId)
                            // For EPUB the bookmark's section position and percentage are passed,
                            // while interactive issues receive only the article metadata id.
                            Issue.Type.EPUB -> applicationNavigator.toEpub(issue, sectionPosition = bookmarkSectionPosition, pagePositionInPercents = bookmarkPosition)
                        }
                    }
                }
            }
        }
    }

    override fun open(issueId: Long, animated: Boolean) {
        GlobalScope.launch(workContext) {
            issuesDao.byId(issueId)?.also { issue ->
                logger.info { "issue=$issue" }
                GlobalScope.launch(uiContext) {
                    issueSavedPositionHolder.openedIssueId = null
                    when(issue.type) {
                        // The animated flag reaches only the interactive screen, and EPUB issues
                        // open without it.
                        Issue.Type.INTERACTIVE -> applicationNavigator.toInteractive(issue, null, animated)
                        Issue.Type.EPUB -> applicationNavigator.toEpub(issue)
                    }
                }
            }
        }
    }

    /**
     * Returns true at once whenever an issue id is saved, before the reopen has run. It returns
     * false when the id is null.
     */
    override fun openLastIfNeeded(): Boolean =
        issueSavedPositionHolder.openedIssueId?.let { issueId ->
            GlobalScope.launch(workContext) {
                // Reopens without animation. Because open launches its own coroutine, this launch
                // only schedules that work.
                open(issueId, animated = false)
            }
            true
        } ?: false
}
