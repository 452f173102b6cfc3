/*
 * Lists stored issues so they can be deleted, hiding any issue marked for deletion or whose
 * download state is not NONE. Storage data loads through getStorageIssuesDataExecutor and is
 * cached in cachedStorageIssuesData. The screen state (LOADING, NORMAL, NOTHING_TO_SHOW or RETRY)
 * depends on whether that cache holds any issue that can be shown. A confirmed delete adds the id
 * to deletingIssueIds so the issue vanishes at once, runs the delete use case, then removes the id
 * and reloads. onAppear loads and subscribes to download changes, onDisappear unsubscribes and
 * cancels loading, and the details fields let back and delete close an open details screen.
 */
package ru.syneren.library.view.presenters

import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.OrientationManager
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.download.IssueDownloadListener
import ru.syneren.library.download.IssueDownloadState
import ru.syneren.library.entity.aggregate.DisplayIssueData
import ru.syneren.library.entity.aggregate.StorageIssueData
import ru.syneren.library.exceptions.RequestFailedException
import ru.syneren.library.sources.aggregate.GetStorageIssuesDataUseCase
import ru.syneren.library.sources.local.DeleteIssueUseCase
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.IssueDisplayType
import ru.syneren.log.KLogging
import ru.syneren.statistics.LibraryStatistic

class DeletePresenter internal constructor(
        getStorageIssuesDataUseCase: GetStorageIssuesDataUseCase,
        deleteIssueUseCase: DeleteIssueUseCase,
        private val applicationInfo: ApplicationInfo,
        private val orientationManager: OrientationManager,
        private val downloader: Downloader,
        private val libraryStatistic: LibraryStatistic,
        private val deletingIssueIds: DeletingIssueIds,
        executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : IssuesPresenter<DeleteView, DeleteRouter>() {

    companion object : KLogging()

    private val downloadListener = object : IssueDownloadListener {
        /**
         * Any state change drops the cache, so the checks elsewhere treat nothing as displayable
         * until the next load finishes; only a successful download starts that load.
         */
        override fun onDownloadStateChange(issueId: Long, downloadState: IssueDownloadState, downloadedSuccessfully: Boolean) {
            cachedStorageIssuesData = null

            if (downloadedSuccessfully) {
                getStorageIssuesDataExecutor.execute(GetStorageIssuesDataUseCase.Params(orientationManager.orientation()))
            }
        }

        override fun onProgressChange(issueId: Long, progressInPercents: Int) {}
    }

    /**
     * Both executors share this handler: every failure is logged, and in debug builds the
     * exception class and message appear on the retry screen.
     */
    private val executorsFactory = executorsFactoryProvider.create { throwable: Throwable ->
        logger.error(throwable)
        // Retry is offered only when no cached issue can be displayed
        if (!canDisplayStorageIssues(cachedStorageIssuesData)) {
            displayState(State.RETRY)
            if (applicationInfo.debug) {
                val errorText = "${throwable::class.simpleName}: ${throwable.message}"
                when (throwable) {
                    is RequestFailedException -> view?.setRetryErrorText(errorText)
                    else -> view?.setRetryErrorText(errorText)
                }
            }
        }
    }

    /**
     * LOADING is shown only when nothing cached can be displayed, so a reload over a visible list
     * keeps that list on screen. The result is cached even if every issue in it is filtered out,
     * and NOTHING_TO_SHOW then follows.
     */
    private val getStorageIssuesDataExecutor = executorsFactory.create(
            getStorageIssuesDataUseCase,
            onObtain = { deferredResult, _ ->
                if (!canDisplayStorageIssues(cachedStorageIssuesData)) {
                    displayState(State.LOADING)
                }

                deferredResult.await().let { storageIssuesData ->
                    cachedStorageIssuesData = storageIssuesData
                    displayStorageIssuesIfCan(storageIssuesData)
                }

                if (!canDisplayStorageIssues(cachedStorageIssuesData)) {
                    displayState(State.NOTHING_TO_SHOW)
                }
            }
    )

    /**
     * The notification is cancelled before awaiting the result. After the await, the returned id
     * leaves deletingIssueIds and storage is reloaded so the list matches what remains.
     */
    private val deleteIssueExecutor = executorsFactory.create(
            deleteIssueUseCase,
            onObtain = { deferredResult, params ->
                view?.cancelNotification(params.issueId)
                val issueId = deferredResult.await()
                deletingIssueIds.remove(issueId)
                getStorageIssuesDataExecutor.execute(GetStorageIssuesDataUseCase.Params(orientationManager.orientation()))
            }
    )

    /**
     * Example: of ids 1, 2 and 3, with 2 being deleted and 3 downloading, only 1 remains.
     */
    private fun notDownloadingOrDeleting(storageIssuesData: List<StorageIssueData>) = storageIssuesData
            .filter { !deletingIssueIds.contains(it.issue.id) }
            .filter { downloader.getIssueDownloadState(it.issue.id) == IssueDownloadState.NONE }

    /**
     * True only for a non-null list with at least one issue left after notDownloadingOrDeleting.
     */
    private fun canDisplayStorageIssues(storageIssuesData: List<StorageIssueData>?) =
            !storageIssuesData.isNullOrEmpty() && storageIssuesData.let(::notDownloadingOrDeleting).isNotEmpty()

    private fun displayStorageIssues(storageIssuesData: List<StorageIssueData>) {
        displayState(State.NORMAL)
        val data = notDownloadingOrDeleting(storageIssuesData)
        view?.displayIssues(data, applicationInfo)
    }

    /**
     * When nothing can be displayed and nothingToShowIfCant is false, the current screen state is
     * left as it is.
     */
    private fun displayStorageIssuesIfCan(storageIssuesData: List<StorageIssueData>?, nothingToShowIfCant: Boolean = false) {
        when {
            canDisplayStorageIssues(storageIssuesData) -> displayStorageIssues(storageIssuesData!!)
            nothingToShowIfCant -> displayState(State.NOTHING_TO_SHOW)
        }
    }

    private var cachedStorageIssuesData: List<StorageIssueData>? = null
    private var cachedDetailsIssueData: DisplayIssueData?  = null
    private var cachedDetailsDisplayType: IssueDisplayType?  = null

    fun onDeleteIssueClick(issueId: Long) {
        // An id that is not in the cache is ignored and no dialog is shown.
        cachedStorageIssuesData?.firstOrNull { it.issue.id == issueId }?.issue?.let { issue ->
            view?.showDeleteIssueDialog(issue) {
                // Marking the id before the redraw hides the issue immediately, and
                // NOTHING_TO_SHOW appears if it was the last visible one.
                deletingIssueIds.add(issueId)
                displayStorageIssuesIfCan(cachedStorageIssuesData, true)
                deleteIssueExecutor.execute(DeleteIssueUseCase.Params(issueId))

                // An open details screen closes whichever issue it shows.
                if (cachedDetailsIssueData != null) {
                    cachedDetailsIssueData = null
                    cachedDetailsDisplayType = null
                    view?.closeIssueDetails()
                }
            }
        }
    }

    fun onReloadClick() {
        updateAll()
    }

    private fun updateAll() {
        // Cached issues are redrawn at once, then a fresh load replaces them.
        displayStorageIssuesIfCan(cachedStorageIssuesData, false)

        getStorageIssuesDataExecutor.execute(GetStorageIssuesDataUseCase.Params(orientationManager.orientation()))

    }

    override fun onAppear() {
        updateAll()
        downloader.addIssueDownloadListener(downloadListener)
    }

    override fun onDisappear() {
        downloader.removeIssueDownloadListener(downloadListener)
        getStorageIssuesDataExecutor.cancel()
    }

    fun onIssueClick(issueId: Long, displayType: IssueDisplayType?) {
        // Same filter as notDownloadingOrDeleting, so only issues visible in the list can be
        // opened.
        val storageIssueData = cachedStorageIssuesData
                .orEmpty()
                .filter { !deletingIssueIds.contains(it.issue.id) }
                .filter { downloader.getIssueDownloadState(it.issue.id) == IssueDownloadState.NONE }
                .firstOrNull { it.issue.id == issueId }
        storageIssueData?.let {
            view?.openIssueDetails(it, applicationInfo)
            if (displayType != null) {
                libraryStatistic.onPreviewClick(it.issue.title, displayType.toString())
            }
        }

        // Stored even when null, so clicking a hidden issue clears the details state and
        // onBackClick then returns false.
        cachedDetailsIssueData = storageIssueData
        cachedDetailsDisplayType = displayType
    }

    /**
     * Returns true when the back press was used to close details, and false so the caller can
     * handle it otherwise.
     */
    fun onBackClick(): Boolean {
        if (cachedDetailsIssueData != null) {
            cachedDetailsIssueData = null
            cachedDetailsDisplayType = null
            view?.closeIssueDetails()
            return true
        }
        return false
    }
}
