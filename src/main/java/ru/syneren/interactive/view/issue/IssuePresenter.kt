/*
 * Coordinates one issue's reader: it tracks the current article and page, drives the per-article
 * presenters and the menu presenter, and asks a Loader to load content, preview and menu bundles
 * around that position. onCreateView must run first, because it assigns the lateinit view and
 * loader and then, on displayContext, initialises the loader and restores the saved position. Page
 * and article callbacks from the view go through onPositionChange, which switches the entered
 * article, saves the position, records back history and triggers loading. Download state is kept
 * in the shared downloadedArticleIndices set, which also decides which downloading indicators get
 * hidden.
 */
package ru.syneren.interactive.view.issue

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import ru.syneren.interactive.article.Article
import ru.syneren.interactive.loader.BundlesProvider
import ru.syneren.interactive.loader.ListenableLoadable
import ru.syneren.interactive.loader.Loader
import ru.syneren.interactive.loader.MemoryManager
import ru.syneren.interactive.loader.ResourcesBundle
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.view.article.ArticleRootPresenter
import ru.syneren.interactive.view.menu.MenuPresenter
import ru.syneren.library.Position
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.log.KLogging
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleId
import ru.syneren.napint.common.article.ArticleScrollPosition

class IssuePresenter<TAssetResource>(
        private val articleRootPresenters: List<ArticleRootPresenter<TAssetResource, *>>,
        private val menuPresenter: MenuPresenter<*>,
        private val issue: Issue,
        private val fromBookmarks: Boolean,
        private val currentApplicationConfiguration: ApplicationConfiguration,
        private val downloadedArticleIndices: MutableSet<Int>,
        private val articleStorageStatesDao: ArticleStorageStatesDao,
        private val issueSavedPositionHolder: IssueSavedPositionHolder,
        private val mediaManager: MediaManager,
        private val memoryManager: MemoryManager,
        private val hideDownloadingContext: CoroutineContext,
        private val previewLoadContext: CoroutineContext,
        private val contentLoadContext: CoroutineContext,
        private val loadCountingQueue: CoroutineContext,
        private val loadQueue: CoroutineContext,
        private val loadContentQueue: CoroutineContext,
        private val loadPreviewQueue: CoroutineContext,
        private val displayContext: CoroutineContext,
        private val callback: Callback
) {

    /**
     * Receives errors that the Loader reports through loaderCallback.
     */
    interface Callback {

        fun onError(cause: Throwable)

        fun onToLibrary()

    }

    /**
     * Last index up to which downloading indicators have been hidden in order; once it equals the
     * last article index, hideDownloadingWhereNeeded returns at once.
     */
    private var lastShowedIndex = 0

    /**
     * Presenter of the entered article; onPositionChange replaces it whenever the article index
     * changes.
     */
    var currArticleRootPresenter: ArticleRootPresenter<TAssetResource, *>? = null
        set(value) {
            field = value
        }

    /**
     * Stays null until the first onPositionChange, so callers that use position!! (nextArticle,
     * prevArticle, onAppear) need that to have happened.
     */
    private var position: Position? = null

    var orientation: ConcreteOrientation? = null

        set(newValue) {
            // When the issue yields no usable orientation, nothing is updated and the previous
            // value is kept.
            val normalOrientation = issue.clampOrientation(newValue)
            if (normalOrientation != null) {

                menuPresenter.orientation = normalOrientation
                articleRootPresenters.forEach {
                    it.orientation = normalOrientation
                }
                // The view must already be set by onCreateView whenever the issue has a size for
                // this orientation.
                normalOrientation.run(issue::size)?.let(view::setSize)

                // Bundles are fetched per orientation, so the area around the current position is
                // loaded again.
                if (position != null) {
                    loader.load(position!!, menuPosition)
                }

                field = normalOrientation
            }

        }

    private lateinit var view: IssueView

    /**
     * Last page seen per article index; onArticleChange uses it to reopen an article on that page,
     * or on page 0 when it has none.
     */
    private val pageIndices = mutableMapOf<Int, Int>()
    /**
     * Maps article ids to list indices, filled from the metas in onCreateView and updated by
     * onArticleInit; goToArticle relies on it.
     */
    private val articleIndices = mutableMapOf<ArticleId, Int>()

    private lateinit var loader: Loader

    /**
     * Back history of earlier positions, pushed by onPositionChange and popped by
     * goToPreviousArticle.
     */
    private val positionsStack = mutableListOf<Position>()

    // Number of upcoming position changes (caused by going back) that must not be pushed onto the stack
    private var skipAddInStackTimes = 0

    /**
     * Latest position reported by the menu; it is passed along with every loader.load call.
     */
    private var menuPosition: Position? = null

    private val loaderCallback = object : Loader.Callback {

        override fun onError(cause: Throwable) {
            callback.onError(cause)
        }
    }

    /**
     * Initialises the article presenter lazily and waits for it, then asks for the page's preview
     * bundle; returns an empty list when the index is out of range, the orientation is unset or no
     * bundle exists.
     */
    val previewBundlesProvider: BundlesProvider = object : BundlesProvider {

        override suspend fun bundles(articleIndex: Int, pageIndex: Int): List<ResourcesBundle> {
            val bundle = articleRootPresenters.getOrNull(articleIndex)
                    ?.initArticleIfNeeded()
                    ?.await()
                    ?.let { articlePresenter ->
                        orientation?.let {
                            articlePresenter.previewBundle(pageIndex, it)
                        }
                    }
            return listOfNotNull(bundle)
        }
    }

    /**
     * Same lookup as previewBundlesProvider, but it returns the page's content bundle.
     */
    private val contentBundlesProvider = object : BundlesProvider {

        override suspend fun bundles(articleIndex: Int, pageIndex: Int): List<ResourcesBundle> {
            val bundle = articleRootPresenters.getOrNull(articleIndex)
                    ?.initArticleIfNeeded()
                    ?.await()
                    ?.let { articlePresenter ->
                        orientation?.let {
                            articlePresenter.contentBundle(pageIndex, it)
                        }
                    }
            return listOfNotNull(bundle)
        }
    }

    /**
     * Marks the article as downloaded, refreshes the indicators and reloads around the current
     * position once one exists.
     */
    fun onArticleDownload(articleIndex: Int) {
        downloadedArticleIndices.add(articleIndex)
        hideDownloadingWhereNeeded()
        if (position != null) {
            loader.load(position!!, menuPosition)
        }
    }

    fun onArticleInit(articleIndex: Int, article: Article) {
        articleIndices[article.id] = articleIndex
    }

    /**
     * Clamped, so with 5 articles at index 4 the target 5 becomes 4 and the view stays on the last
     * article.
     */
    fun nextArticle() {
        view.setArticleIndex(clampArticleIndex(position!!.articleIndex + 1), true)
    }

    fun prevArticle() {
        view.setArticleIndex(clampArticleIndex(position!!.articleIndex - 1), true)
    }

    /**
     * Unknown ids are ignored; the scroll position's value is truncated to a page index, and the
     * article's containers are scrolled back to their start.
     */
    fun goToArticle(id: ArticleId, position: ArticleScrollPosition) {
        articleIndices[id]?.let { clampArticleIndex(it) }?.let { articleIndex ->
            view.setArticleIndex(articleIndex, true)
            articleRootPresenters.getOrNull(articleIndex)?.let {
                it.setPage(position.value.toInt(), true)
                it.scrollContainersStart()
            }
        }
    }

    /**
     * Pages of articles other than the current one are only recorded, for later use by
     * onArticleChange.
     */
    fun onArticlePageChange(articleIndex: Int, pageIndex: Int) {
        pageIndices[articleIndex] = pageIndex
        if (position?.articleIndex == articleIndex) {
            onPositionChange(Position(articleIndex, pageIndex))
            menuPresenter.onInteractivePositionChange(Position(articleIndex, pageIndex))
        }
    }

    // Hides the downloading indicator on consecutive downloaded articles starting from lastShowedIndex
    private fun hideDownloadingWhereNeeded() {
        if (lastShowedIndex == articleRootPresenters.size - 1) {
            return
        }
        // Captured before launching, so the scan starts where hiding stood at call time.
        val startIndex = lastShowedIndex
        GlobalScope.launch(hideDownloadingContext) {
            val statesOfIssue = articleStorageStatesDao.byIssueId(issue.id)
            // Meta ids of the issue's articles whose storage state is flagged isStorage.
            val downledArticleMetaIds = statesOfIssue.filter { it.isStorage }.map { it.articleMetaId }
            articleRootPresenters.forEachIndexed { index, articlePresenter ->
                if (downledArticleMetaIds.contains(articlePresenter.articleMeta.id)) {
                    downloadedArticleIndices.add(index)
                }
            }
            // The indicators and lastShowedIndex are touched only on displayContext.
            withContext(displayContext) {
                // Stops at the first article that is not downloaded; with {0, 1, 3} downloaded and
                // a start of 0, it hides 0 and 1, sets lastShowedIndex to 1 and stops at 2.
                for (index in startIndex..articleRootPresenters.lastIndex) {
                    val articlePresenter = articleRootPresenters[index]
                    if (downloadedArticleIndices.contains(index)) {
                        articlePresenter.hideDownloading()
                        lastShowedIndex = index
                    } else {
                        break
                    }
                }
            }
        }
    }

    fun onCreateView(view: IssueView) {
        this.view = view

        // The loader gets the content, preview and menu providers, so it fetches bundles through
        // this presenter.
        loader = Loader(contentBundlesProvider, previewBundlesProvider, menuPresenter.bundlesProvider, memoryManager,
                previewLoadContext, contentLoadContext, loadCountingQueue, loadQueue, loadContentQueue, loadPreviewQueue, displayContext, loaderCallback)

        articleRootPresenters.forEachIndexed { index, articlePresenter ->
            articleIndices[articlePresenter.articleMeta.articleId] = index
        }

        articleRootPresenters.forEach(ArticleRootPresenter<TAssetResource, *>::addInLayout)

        hideDownloadingWhereNeeded()

        // Only the article index of the saved position is clamped; the page index is used as
        // stored.
        val initialSavedPosition = issueSavedPositionHolder.position[issue.id]
        val initialPosition = Position(clampArticleIndex(initialSavedPosition.articleIndex),
                initialSavedPosition.pageIndex)

        // When every article is stored, later hideDownloadingWhereNeeded calls return early; the
        // call above has already captured its start index.
        if (articleStorageStatesDao.isAllArticlesOfIssueStorage(issue.id)) {
            lastShowedIndex = articleRootPresenters.size - 1
        }
        // onPositionChange runs before setPosition, so position is set right away; its old value
        // is null, so nothing is pushed onto the back stack.
        GlobalScope.launch(displayContext) {
            loader.init()
            onPositionChange(initialPosition)
            setPosition(initialPosition, false)
            // The issue is recorded as opened only when it was not opened from bookmarks.
            if (!fromBookmarks) {
                issueSavedPositionHolder.openedIssueId = issue.id
            }
        }

    }

    /**
     * Pops the latest position and raises the skip counter, so the change that follows is not
     * pushed back onto the stack; returns false when there is no history.
     */
    fun goToPreviousArticle(animated: Boolean): Boolean {
        return if (positionsStack.isNotEmpty()) {
            val previousPosition = positionsStack.removeAt(positionsStack.lastIndex)
            skipAddInStackTimes++
            setPosition(previousPosition, animated)
            true
        } else {
            false
        }
    }

    fun addInLayout() {
        view.addInLayout()
    }

    fun onClick() {
        menuPresenter.changeShowed()
    }

    private var isPaused = false

    /**
     * Reloads only after onDisappear has cleared the loader, so repeated appear calls do not
     * reload again.
     */
    fun onAppear() {
        if (isPaused) {
            loader.load(position!!, menuPosition)
            isPaused = false
        }
        articleRootPresenters.forEach(ArticleRootPresenter<*, *>::onIssueAppear)
    }

    /**
     * Resets media and clears the loader only once per pause; when no position exists yet,
     * Position(0, 0) is passed instead.
     */
    fun onDisappear() {
        menuPresenter.setShowed(false, true)
        if (!isPaused) {
            mediaManager.reset()
            loader.clear(position ?: Position(0, 0))
            isPaused = true
        }
        articleRootPresenters.forEach(ArticleRootPresenter<*, *>::onIssueDisappear)
    }

    /**
     * Not clamped: an article index outside the list makes the list lookup throw.
     */
    fun setPosition(position: Position, animated: Boolean) {
        view.setArticleIndex(position.articleIndex, animated)
        articleRootPresenters[position.articleIndex].setPage(position.pageIndex, animated)
    }

    fun previewLoadable(articleIndex: Int, pageIndex: Int, orientation: ConcreteOrientation): ListenableLoadable<TAssetResource>? {
        return articleRootPresenters.getOrNull(articleIndex)?.articlePresenter
                ?.previewLoadable(pageIndex, orientation)
    }

    /**
     * The loader gets the new menu position directly, because the field is updated only after the
     * call.
     */
    fun onMenuPositionChange(menuPosition: Position?) {
        if (position != null && menuPosition != null) {
            loader.load(position!!, menuPosition)
        }
        this.menuPosition = menuPosition
    }

    fun onArticleChange(articleIndex: Int) {
        // The article index is clamped, but the saved page is looked up with the unclamped index.
        onPositionChange(Position(clampArticleIndex(articleIndex), pageIndices[articleIndex] ?: 0))
    }

    private fun onPositionChange(position: Position) {

        val oldPosition = this.position
        this.position = position

        val isPositionChange = position != oldPosition

        // With page saving on, articles two steps away go back to page 0; at article 3, articles 1
        // and 5 are reset if they exist.
        if (currentApplicationConfiguration.interactiveSavePagePosition) {
            // Articles two steps away are reset to their first page
            arrayOf(takeArticleIndexIfValid(position.articleIndex - 2), takeArticleIndexIfValid(position.articleIndex + 2)).filterNotNull().forEach {
                articleRootPresenters[it].setPage(0, false)
                articleRootPresenters[it].scrollContainersStart()
                pageIndices[it] = 0
            }
        }

        // When the article changes, the old presenter drops its scale and is left; without page
        // saving it also returns to page 0.
        if (oldPosition?.articleIndex != position.articleIndex) {
            currArticleRootPresenter?.let { currArticleRootPresenter ->
                currArticleRootPresenter.dropScale()
                currArticleRootPresenter.setEntered(false)
                if (!currentApplicationConfiguration.interactiveSavePagePosition) {
                    currArticleRootPresenter.setPage(0, false)
                    oldPosition?.articleIndex?.let { pageIndices[it] = 0 }
                }
            }
            currArticleRootPresenter = articleRootPresenters[position.articleIndex]
                .also {
                    it.setEntered(true)
                }
        }

        // The saved position is written on every call, even when the position is unchanged.
        issueSavedPositionHolder.position[issue.id] = position

        if (isPositionChange) {
            menuPresenter.onInteractivePositionChange(position)
            // The previous position is pushed only when no back navigation is pending; each real
            // change uses up one pending skip.
            if (skipAddInStackTimes == 0 && oldPosition != null) {
                positionsStack.add(oldPosition)
            }
            if (skipAddInStackTimes > 0) {
                skipAddInStackTimes--
            }
            logger.info { "onPositionChange position=$position" }
            loader.load(position, menuPosition)
        }
    }

    /**
     * With an empty presenter list the range is 0..-1, and coerceIn throws
     * IllegalArgumentException.
     */
    private fun clampArticleIndex(index: Int): Int {
        return index.coerceIn(0, articleRootPresenters.lastIndex)
    }

    /**
     * Returns null for indices outside the presenter list, so neighbours that do not exist are
     * skipped.
     */
    private fun takeArticleIndexIfValid(index: Int): Int? {
        return if (index < 0 || articleRootPresenters.lastIndex < index) {
            null
        } else index
    }

    fun onGesture() {
        menuPresenter.setShowed(false, true)
    }

    fun onBackgroundClick() {
        menuPresenter.changeShowed()
    }

    fun onBackClick(): Boolean {
        // Back is handled only while the menu is showing and back history exists; otherwise it
        // returns false.
        return menuPresenter.showed && goToPreviousArticle(true)
    }

    companion object : KLogging()
}
