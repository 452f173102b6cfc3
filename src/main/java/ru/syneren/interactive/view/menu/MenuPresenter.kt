/*
 * Drives an issue's page-preview menu: it builds, for each orientation the issue supports, a list
 * of preview items and a seek bar over them, and keeps the current position, the details panel and
 * the bookmark button in step. onCreateView must run first, because it stores the view, starts the
 * bookmark load and fills every article with a placeholder item. onArticleInit then swaps in real
 * pages, and the orientation setter rebuilds items for the chosen orientation. The three bookmark
 * executors share the bookmarks map and refresh the button when they finish. When opened from a
 * bookmark, almost all menu building is skipped and only bookmark deletion stays active.
 */
package ru.syneren.interactive.view.menu

import ru.syneren.interactive.article.Article
import ru.syneren.interactive.article.ArticleOrientationState
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.loader.BundlesProvider
import ru.syneren.interactive.loader.ListenableLoadablesProvider
import ru.syneren.interactive.view.menu.item.ArticleMenuItem
import ru.syneren.interactive.view.menu.item.MenuItemPresenter
import ru.syneren.interactive.view.menu.item.MenuItemView
import ru.syneren.interactive.view.menu.item.PageMenuItem
import ru.syneren.interactive.view.menu.item.SingleMenuItemPresenter
import ru.syneren.interactive.view.menu.item.display.DisplayMenuItem
import ru.syneren.interactive.view.menu.item.display.MultiDisplayMenuItem
import ru.syneren.interactive.view.menu.item.display.NotStorageDisplayMenuItem
import ru.syneren.interactive.view.menu.item.display.SingleDisplayMenuItem
import ru.syneren.library.Position
import ru.syneren.library.UseCaseExecutorsFactory
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.local.CreateBookmarkUseCase
import ru.syneren.library.sources.local.DeleteBookmarkUseCase
import ru.syneren.library.sources.local.GetBookmarksUseCase
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.log.KLogging
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleAssetRole
import ru.syneren.napint.common.article.ArticleLayoutType

class MenuPresenter<TAssetResource>(
    private val issue: Issue,
    private val articlesMeta: List<ArticleMeta>,
    private val bookmarkArticleId: Long?,
    val loadOffset: Int,
    private val applicationInfo: ApplicationInfo,
    executorsFactory: UseCaseExecutorsFactory,
    getBookmarksUseCase: GetBookmarksUseCase,
    createBookmarkUseCase: CreateBookmarkUseCase,
    deleteBookmarkUseCase: DeleteBookmarkUseCase,
    private val previewLoadablesProvider: ListenableLoadablesProvider<TAssetResource>,
    private val callback: Callback
) {

    companion object : KLogging()

    interface Callback {
        fun onSelect(position: Position)
        fun onHomeClick()
        fun onBackClick()
        fun onShowedChange(showed: Boolean)
        fun onPositionChange(menuPosition: Position)
        fun onBookmarkDelete()
    }

    var isViewInit = false

    // Bookmarks of the current issue, keyed by article meta id
    private var bookmarks: MutableMap<Long, Bookmark>? = null
    /**
     * True when the menu was opened for a bookmarked article; most methods return early in that
     * mode.
     */
    private val fromBookmarks: Boolean = bookmarkArticleId != null

    /**
     * Shared by every item presenter: a tap selects that position and then hides the menu with
     * animation.
     */
    private val itemPresenterCallback = object : MenuItemPresenter.Callback {
        override fun onClick(position: Position) {
            callback.onSelect(position)
            setShowed(false, true)
        }
    }
    /**
     * Starts as true, so the first setShowed(false, …) is treated as a change.
     */
    var showed: Boolean = true
        private set
    lateinit var previewBundlesProvider: BundlesProvider

    val bundlesProvider: BundlesProvider = MenuBundlesProvider(this)
    /**
     * Per orientation, one ArticleMenuItem per article index, in article order.
     */
    private val articleItems: MutableMap<ConcreteOrientation, MutableList<ArticleMenuItem>> = mutableMapOf()
    /**
     * Per orientation and article index, the display items for that article; flattening these
     * gives the seek-bar order.
     */
    private val displayItemsByArticleIndex: MutableMap<ConcreteOrientation, MutableList<List<DisplayMenuItem>>> = mutableMapOf()

    /**
     * Flattened form of displayItemsByArticleIndex; a seek progress value is an index into the
     * list for the current orientation.
     */
    internal var displayItems: Map<ConcreteOrientation, List<DisplayMenuItem>> = mapOf()
    /**
     * Slot i holds article i's presenters, or null until they are built; onCreateView sizes it to
     * the article count.
     */
    private var itemPresentersByArticleIndex: MutableList<List<MenuItemPresenter>?> = mutableListOf()
    private var itemPresenters: List<MenuItemPresenter>? = null


    // A failed bookmark request is logged; the bookmark button gets the state it had before.
    private val getBookmarksExecutorMapper: (Throwable) -> Unit = { logger.error(it) }
    private val createBookmarkExecutorMapper: (Throwable) -> Unit = { logger.error(it); updateBookmarkEnabled() }
    private val deleteBookmarkExecutorMapper: (Throwable) -> Unit = { logger.error(it); updateBookmarkEnabled() }

    /**
     * Keeps only this issue's bookmarks; if two share an article meta id, associateBy keeps the
     * last one.
     */
    private val getBookmarksExecutor =
        executorsFactory.create(getBookmarksUseCase, getBookmarksExecutorMapper) { bookmarksDef, _: Void? ->
            bookmarks = bookmarksDef.await().filter { it.issueId == issue.id }.associateBy { it.articleMetaId }.toMutableMap()
            updateBookmarkEnabled()
            updateBookmarkFull()
        }
    /**
     * On success the local map is not patched; the whole bookmark list is reloaded, and that load
     * refreshes the button.
     */
    private val createBookmarkExecutor =
        executorsFactory.create<Bookmark, CreateBookmarkUseCase.Params>(
            createBookmarkUseCase,
            createBookmarkExecutorMapper
        ) { bookmarkDef, _ ->
            bookmarkDef.await()
            getBookmarksExecutor.execute(null)
        }
    /**
     * The deleted bookmark is removed locally by its article meta id, so no reload is needed.
     */
    private val deleteBookmarkExecutor =
        executorsFactory.create<Bookmark, DeleteBookmarkUseCase.Params>(
            deleteBookmarkUseCase,
            deleteBookmarkExecutorMapper
        ) { bookmarkDef, _ ->
            val bookmark = bookmarkDef.await()
            bookmarks?.remove(bookmark.articleMetaId)
            updateBookmarkEnabled()
            updateBookmarkFull()
            callback.onBookmarkDelete()
        }

    private lateinit var view: MenuView<TAssetResource>

    /**
     * Article and page index of the menu's current item.
     */
    internal var position: Position = Position(0, 0)

    /**
     * Last position reported by the reader; stays null until the first report, and is replayed
     * each time the menu is hidden.
     */
    private var interactivePosition: Position? = null
    private var detailsShowed = true

    /**
     * A null value is ignored and keeps the old orientation. Outside bookmark mode the view and
     * the item maps must already exist, so onCreateView has to run first. The rebuild passes the
     * new orientation explicitly, so it works before field is assigned.
     */
    var orientation: ConcreteOrientation? = null
        set(value) {
            value?.also { orientation ->
                if (!fromBookmarks) {
                    val size = issue.size(orientation)!!
                    view.layoutPager(orientation, size.ratio())
                    articlesMeta.indices.forEach { articleIndex ->
                        updateDisplayMenuItems(orientation, articleIndex)
                        updateItemPresenters(orientation, articleIndex)
                    }
                }

                field = orientation
                if (!fromBookmarks) {
                    view.updateMenuItemsView()
                }
            }
        }

    /**
     * Stores the view and starts the bookmark load in every mode. Outside bookmark mode it also
     * fills every article with a placeholder for each supported orientation. Presenters are built
     * only if an orientation was set before this call.
     */
    fun onCreateView(view: MenuView<TAssetResource>) {
        this.view = view
        if (fromBookmarks || applicationInfo.isSingleIssue) {
            view.hideBackButton()
        }
        // The description area is hidden only when every article's description is blank.
        val isAllDescriptionsEmpty = articlesMeta.all { it.description.isBlank() }
        getBookmarksExecutor.execute(null)

        if (fromBookmarks) return
        updateSeekMax()
        if (isAllDescriptionsEmpty) {
            view.hideDescription()
        }
        // An issue with neither orientation gets no items at all.
        val orientations = if (issue.hasLand && issue.hasPort) {
            arrayOf(ConcreteOrientation.LAND, ConcreteOrientation.PORT)
        } else if (issue.hasLand) {
            arrayOf(ConcreteOrientation.LAND)
        } else if (issue.hasPort) {
            arrayOf(ConcreteOrientation.PORT)
        } else {
            arrayOf()
        }
        itemPresentersByArticleIndex = MutableList(articlesMeta.size) { null }
        orientations.forEach { orientation ->
            val size = issue.size(orientation)
            // Placeholder: one page 0 using the issue's page ratio, with no article or state yet.
            articleItems[orientation] = articlesMeta.mapIndexed { i, articleMeta ->
                ArticleMenuItem(
                    articleIndex = i,
                    articleMeta = articleMeta,
                    article = null,
                    articleState = null,
                    pageItems = listOf(PageMenuItem(i, 0, size!!.ratio()))
                )
            }.toMutableList()

            displayItemsByArticleIndex[orientation] = MutableList(articlesMeta.size) { index -> listOf(NotStorageDisplayMenuItem(index)) }
            articlesMeta.indices.forEach { articleIndex ->
                updateDisplayMenuItems(orientation, articleIndex)
            }
        }
        val initOrientation = orientation
        if (initOrientation != null) {
            articlesMeta.indices.forEach { articleIndex ->
                updateItemPresenters(initOrientation, articleIndex)
            }
            view.updateMenuItemsView()
        }
    }

    /**
     * Rebuilds one article's display items. Without an article state it is a single placeholder. A
     * one-page article gives one single item. A multi-page article gives one combined item for VER
     * layout, otherwise one item per page. For example, articles with 1 page, 3 pages (VER) and 2
     * pages (other layout) give 1 + 1 + 2 = 4 items, with progress 0..3.
     */
    private fun updateDisplayMenuItems(
        orientation: ConcreteOrientation,
        articleIndex: Int
    ) {
        val displays = displayItemsByArticleIndex[orientation]!!
        val articleItem = articleItems[orientation]!![articleIndex]
        val state = articleItem.articleState
        val articleDisplayItem: List<DisplayMenuItem> = if (state != null) {
            if (articleItem.pageItems.size == 1) {
                val page = articleItem.pageItems.first()
                listOf(SingleDisplayMenuItem(page.articleIndex, page.pageIndex, page.ratio))
            } else {
                val singleItems = articleItem.pageItems.map { page -> SingleDisplayMenuItem(page.articleIndex, page.pageIndex, page.ratio) }
                when (state.layoutType) {
                    ArticleLayoutType.VER -> listOf(MultiDisplayMenuItem(articleItem.articleIndex, singleItems))
                    else -> singleItems
                }
            }
        } else {
            listOf(NotStorageDisplayMenuItem(articleItem.articleIndex))
        }
        displays[articleIndex] = articleDisplayItem
        // Every orientation is flattened again, not just the one passed in.
        displayItems = displayItemsByArticleIndex.map { (orientation, items) -> orientation to items.flatten() }.toMap()
    }

    fun addInLayout() {
        view.addInLayout()
    }

    fun onStartProgressChange() {
        setDetailsShowed(true)
    }

    /**
     * Progress is an index into the current orientation's flat list. Out of range, or with no
     * matching article item, only the progress display changes.
     */
    fun onProgressChange(progress: Int) {
        val item = displayItems[orientation]?.getOrNull(progress)
        val menuItem = item?.let { articleItems[orientation]?.getOrNull(it.articleIndex) }
        if (item != null && menuItem != null) {
            position = item.position
            updateBookmarkFull()
            view.updateDetails(menuItem)
            view.displayPageNumber(progress)
            callback.onPositionChange(item.position)
            // The button is enabled only once the article at this item has been loaded.
            view.setBookmarkButtonEnabled(menuItem.article != null)
        }
        item?.also { position = it.position }
        view.displayProgress(progress)
    }

    fun onItemSelect(position: Position) {
        callback.onSelect(position)
    }

    fun horizontalItemsCount(): Int = displayItems[orientation]?.size ?: 0

    /**
     * Returns null until presenters exist for every article.
     */
    fun itemView(progress: Int): MenuItemView? {
        return itemPresenters?.getOrNull(progress)?.view
    }

    fun changeShowed() {
        setShowed(!showed, true)
    }

    fun onBackClick() {
        callback.onBackClick()
    }

    fun onHomeClick() {
        callback.onHomeClick()
    }

    /**
     * Does nothing until isViewInit is set. The callback fires only on a real change. Each hide
     * also collapses the details panel and moves the seek bar back to the reader's last position.
     */
    fun setShowed(showed: Boolean, animated: Boolean) {
        if (!isViewInit) return
        if (showed != this.showed) {
            view.setShowed(showed, animated)
            this.showed = showed
            callback.onShowedChange(showed)
        }
        if (!showed) {
            if (detailsShowed) {
                setDetailsShowed(false, animated)
            }
            interactivePosition?.also {
                onInteractivePositionChange(it)
            }
        }
    }

    /**
     * Stored so that later hides can resync the seek bar to this position.
     */
    fun onInteractivePositionChange(position: Position) {
        if (fromBookmarks) return
        interactivePosition = position
        this.position = position
        val progress = calculateProgress(position)
        logger.info(InteractivePositionChangeLog(progress))
        updateProgress(progress)
    }

    private fun updateProgress(progress: Int) {
        if (fromBookmarks) return
        updateSeekMax()
        view.displayPageNumber(progress)
        view.setItemProgressAnimated(progress)
    }

    /**
     * Returns the index of the first flat item at this position; a combined item matches if any of
     * its pages does. For example, with the 4-item list above, position (1, 2) falls inside
     * article 1's combined item and gives 1. Returns 0 in bookmark mode or with no items, and -1
     * when nothing matches.
     */
    internal fun calculateProgress(position: Position): Int {
        if (fromBookmarks) return 0
        val displayItems = displayItems[orientation] ?: return 0
        val action: (DisplayMenuItem) -> Boolean = { item ->
            when (item) {
                is SingleDisplayMenuItem -> item.position == position
                is NotStorageDisplayMenuItem -> item.position == position
                is MultiDisplayMenuItem -> item.menuItems.any { item -> item.position == position }
            }
        }
        return displayItems.indexOfFirst(action)
    }

    private fun updateSeekMax() {
        if (fromBookmarks) return
        // An empty list gives -1; a missing list gives 0.
        val maxProgress = displayItems[orientation]?.let { it.size - 1 } ?: 0
        view.displayMaxProgress(maxProgress)
    }

    private fun setDetailsShowed(showed: Boolean, animated: Boolean = true) {
        if (fromBookmarks) return
        detailsShowed = showed
        view.setDetailsShowed(showed, animated)
    }

    /**
     * Replaces the placeholder with real pages for every orientation the article has; each page's
     * ratio comes from its CONTENT asset size. Presenters are rebuilt only for the current
     * orientation; the others are rebuilt when the orientation is set. Progress is recalculated
     * because the article's item count may have changed.
     */
    fun onArticleInit(articleIndex: Int, article: Article, articleMeta: ArticleMeta) {
        if (fromBookmarks) return
        article.orientationStates.forEach { (orientation: ConcreteOrientation, articleState: ArticleOrientationState) ->
            articleItems[orientation]!![articleIndex] = ArticleMenuItem(
                articleIndex = articleIndex,
                articleMeta = articleMeta,
                article = article,
                articleState = articleState,
                pageItems = articleState.pages
                    .map {
                        PageMenuItem(articleIndex, it.index, (it.assetsBundle.assets[ArticleAssetRole.CONTENT] as AssetInfo).size.ratio())
                    }
            )
            updateDisplayMenuItems(orientation, articleIndex)
        }
        val initOrientation = orientation
        if (initOrientation != null) {
            updateItemPresenters(initOrientation, articleIndex)
            view.updateMenuItemsView()

            val progress = calculateProgress(position)
            updateProgress(progress)

            // Details and bookmark state are refreshed only when the loaded article is the one
            // under the cursor.
            if (articleIndex == position.articleIndex) {
                articleItems[initOrientation]?.get(articleIndex)?.also { articleMenuItem ->
                    view.updateDetails(articleMenuItem)
                    view.setBookmarkButtonEnabled(bookmarks != null)
                    updateBookmarkFull()
                }
            }
        }
    }

    /**
     * Destroys the article's old presenters before building new ones, one per display item. A
     * combined item wraps one single presenter per page. A placeholder uses article meta id 0 when
     * the article item is missing.
     */
    private fun updateItemPresenters(
        orientation: ConcreteOrientation,
        articleIndex: Int
    ) {
        itemPresentersByArticleIndex.getOrNull(articleIndex)?.forEach { it.destroy() }
        val singleItem: (SingleDisplayMenuItem) -> SingleMenuItemPresenter<*> = { singleItem ->
            singlePresenter(singleItem, orientation)
        }
        val presenters = displayItemsByArticleIndex[orientation]
            ?.getOrNull(articleIndex)
            ?.map {
                when (it) {
                    is SingleDisplayMenuItem -> singleItem(it)
                    is NotStorageDisplayMenuItem -> view.notStorageItemPresenter(
                        articleIndex = it.articleIndex,
                        articleMetaId = articleItems[orientation]?.getOrNull(it.articleIndex)?.articleMeta?.id ?: 0,
                        issue = issue,
                        orientation = orientation,
                        callback = itemPresenterCallback
                    )
                    is MultiDisplayMenuItem -> view.multiItemPresenter(it.menuItems.map { item -> singleItem(item) })
                }
            }
        itemPresentersByArticleIndex[articleIndex] = presenters
        // The flat list is rebuilt only once presenters exist for every article
        if (itemPresentersByArticleIndex.all { it != null }) {
            itemPresenters = itemPresentersByArticleIndex.flatMap { it ?: listOf() }
        }
    }

    private fun singlePresenter(
        singleItem: SingleDisplayMenuItem,
        orientation: ConcreteOrientation
    ): SingleMenuItemPresenter<*> {
        // The preview is looked up by article, page and orientation.
        val loadable = previewLoadablesProvider.get(singleItem.articleIndex, singleItem.pageIndex, orientation)
        return view.singleItemPresenter(
            position = singleItem.position,
            pageLoadable = loadable,
            ratio = singleItem.ratio,
            callback = itemPresenterCallback
        )
    }

    /**
     * Outside bookmark mode this acts only when the current article is loaded. If the article is
     * bookmarked, confirming a dialog deletes the bookmark; otherwise the user names a new
     * bookmark, saved at the article's current position value. The button is disabled while a
     * request runs, and is re-enabled by the executor's result or error handler.
     */
    fun onBookmarkClick() {
        if (!fromBookmarks) {
            val articleMeta = articleItems[orientation]?.getOrNull(position.articleIndex)?.articleMeta
            val article = articleItems[orientation]?.getOrNull(position.articleIndex)?.article
            if (articleMeta == null || article == null) return
            if (bookmarks?.containsKey(articleMeta.id) == true) {
                view.showDeleteBookmarkDialog(fromBookmarks = false) {
                    view.setBookmarkButtonEnabled(false)
                    bookmarks?.get(articleMeta.id)?.also { bookmark ->
                        view.setBookmarkButtonEnabled(false)
                        deleteBookmarkExecutor.execute(DeleteBookmarkUseCase.Params(bookmarkId = bookmark.id))
                    }
                }
            } else {
                view.showCreateBookmarkDialog(articleMeta) { bookmarkName ->
                    view.setBookmarkButtonEnabled(false)
                    createBookmarkExecutor.execute(
                        CreateBookmarkUseCase.Params(
                            articleMetaId = articleMeta.id,
                            position = article.positionAttr.value!!.value.toDouble(),
                            title = bookmarkName
                        )
                    )
                }
            }
        } else {
            // In bookmark mode, bookmarkArticleId is the key into the map, which is keyed by
            // article meta id.
            view.showDeleteBookmarkDialog(fromBookmarks = true) {
                view.setBookmarkButtonEnabled(false)
                bookmarks?.get(bookmarkArticleId)?.also { bookmark ->
                    view.setBookmarkButtonEnabled(false)
                    deleteBookmarkExecutor.execute(DeleteBookmarkUseCase.Params(bookmarkId = bookmark.id))
                }
            }
        }
    }

    /**
     * Outside bookmark mode the button is enabled when the current article has a state; in
     * bookmark mode, once bookmarks have loaded.
     */
    private fun updateBookmarkEnabled() {
        if (!fromBookmarks) {
            val enabled = articleItems[orientation]?.getOrNull(position.articleIndex)?.articleState != null
            view.setBookmarkButtonEnabled(enabled)
        } else {
            view.setBookmarkButtonEnabled(bookmarks != null)
        }
    }

    /**
     * The button shows as full when the current article's meta id has a bookmark; a missing item
     * or an unloaded map gives false.
     */
    private fun updateBookmarkFull() {
        if (!fromBookmarks) {
            val full = articleItems[orientation]?.getOrNull(position.articleIndex)?.articleMeta?.id
                .let { bookmarks.orEmpty().containsKey(it) }
            view.setBookmarkButtonFull(full)
        }
    }
}
