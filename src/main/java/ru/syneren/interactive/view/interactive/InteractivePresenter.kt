/*
 * Coordinates an interactive issue-reading screen. onCreateView loads the issue and its article
 * metadata on initContext, then builds one ArticleRootPresenter per article, a MenuPresenter and
 * an IssuePresenter on displayContext, wires them together, validates the issue and adds both
 * presenters to the layout. Callback objects from the child presenters and link handlers lead back
 * here, and are forwarded to the issue or menu presenter or turned into an exit to the library
 * through the router. Reading time is summed across appear and disappear and reported when the
 * issue is closed. onCreateView must run before anything that uses the router, and the child
 * presenters stay null until its coroutine finishes.
 */
package ru.syneren.interactive.view.interactive

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.syneren.interactive.article.Article
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.link.GotoLocation
import ru.syneren.interactive.link.LibraryLocation
import ru.syneren.interactive.link.MagazineLocation
import ru.syneren.interactive.link.PreviewLocation
import ru.syneren.interactive.link.WebsiteLocation
import ru.syneren.interactive.loader.ListenableLoadable
import ru.syneren.interactive.loader.ListenableLoadablesProvider
import ru.syneren.interactive.loader.MemoryManager
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.overlay.link.OverlayLinksHandler
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.view.NavigationManager
import ru.syneren.interactive.view.article.ArticleRootPresenter
import ru.syneren.interactive.view.issue.IssuePresenter
import ru.syneren.interactive.view.menu.MenuPresenter
import ru.syneren.library.OrientationManager
import ru.syneren.library.Position
import ru.syneren.library.TimeManager
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.cloud.base.LinksOpener
import ru.syneren.library.sources.local.CreateBookmarkUseCase
import ru.syneren.library.sources.local.DeleteBookmarkUseCase
import ru.syneren.library.sources.local.GetBookmarksUseCase
import ru.syneren.library.sources.local.LocalGetPrimaryIssuePreviewUseCase
import ru.syneren.library.sources.local.base.ArticlesProvider
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder
import ru.syneren.library.sources.local.base.LibraryNapintLinksHandler
import ru.syneren.library.sources.local.base.LibraryNapintLinksHandlerCallback
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.log.KLogging
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleId
import ru.syneren.napint.common.article.ArticleScrollPosition
import ru.syneren.napint.common.resources.HtmlInfo
import ru.syneren.napint.common.resources.LinkUrl
import ru.syneren.statistics.IssueStatistic

/**
 * Factory for a resource holder, called with the resource info, the article meta id and an
 * orientation string.
 */
typealias ResourceHolderCreator<T, R> = (resourceInfo: T, articleMetaId: Long, orientation: String) -> ResourceHolder<T, R>

/**
 * @param issueId пользователь выбрал выпук, обработка результата навигации
 * @param bookmarkArticleMetaId пользователь выбрал статью в переходе из закладок, обработка результата интента
 */
class InteractivePresenter<TAssetResource, THtmlResource>(
    private val issueId: Long,
    private val bookmarkArticleMetaId: Long?,
    private val menuDisplayItemCount: Int,
    private val currentApplicationConfiguration: ApplicationConfiguration,
    private val orientationManager: OrientationManager,
    private val articlesProvider: ArticlesProvider,
    private val articlesMetaDao: ArticlesMetaDao,
    private val articleStorageStatesDao: ArticleStorageStatesDao,
    private val issuesDao: IssuesDao,
    private val issueSavedPositionHolder: IssueSavedPositionHolder,
    private val getPrimaryIssuePreviewUseCase: LocalGetPrimaryIssuePreviewUseCase,
    private val vendorMakeTransactionUseCase: VendorMakeTransactionUseCase,
    private val createBookmarkUseCase: CreateBookmarkUseCase,
    private val deleteBookmarkUseCase: DeleteBookmarkUseCase,
    private val getBookmarksUseCase: GetBookmarksUseCase,
    private val linksOpener: LinksOpener,
    private val mediaManager: MediaManager,
    private val downloader: Downloader,
    private val navigationManager: NavigationManager,
    napintLinksHandler: LibraryNapintLinksHandler,
    private val timeManager: TimeManager,
    private val applicationInfo: ApplicationInfo,
    private val issueStatistic: IssueStatistic,
    private val memoryManager: MemoryManager,
    private val createAssetHolder: (AssetInfo?, Long, String) -> ResourceHolder<AssetInfo, TAssetResource>,
    private val createHtmlHolder: ResourceHolderCreator<HtmlInfo, THtmlResource>,
    private val analyticsContext: CoroutineContext,
    private val displayContext: CoroutineContext,
    private val initContext: CoroutineContext,
    private val previewLoadContext: CoroutineContext,
    private val contentLoadContext: CoroutineContext,
    private val loadCountingQueue : CoroutineContext,
    private val loadQueue : CoroutineContext,
    private val loadContentQueue : CoroutineContext,
    private val loadPreviewQueue : CoroutineContext,
    private val executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) {

    // True only when the screen was opened for a single article from bookmarks; this switches
    // loading, menu behaviour and bookmark deletion handling.
    private val fromBookmarks = bookmarkArticleMetaId != null
    // Remembers whether the screen is visible, so that an onAppear that arrives before the
    // presenters exist can be replayed once onCreateView has built them.
    private var isAppear = false
    // Visible reading time summed over completed appear/disappear spans, in the units returned by
    // timeManager.now().
    private var readTime: Long = 0

    // The factory reports errors through the companion logger, which is ready before this instance
    // property is initialized.
    private val executorsFactory = executorsFactoryProvider.create(logger::error)

    // Supplies the logger used by the executors factory.
    companion object : KLogging()

    // Of the goto targets, only LibraryLocation has an effect; magazine, preview and website
    // locations are ignored here. Because it goes through router, it must not fire before
    // onCreateView has set the router.
    private val napintLinksHandlerCallback = object : LibraryNapintLinksHandlerCallback(vendorMakeTransactionUseCase, linksOpener) {
        override fun onGoto(location: GotoLocation) {
            when (location) {
                is LibraryLocation -> router.toLibrary()
                is MagazineLocation -> { }
                is PreviewLocation -> { }
                is WebsiteLocation -> { }
            }
        }
    }

    // A failure inside the issue presenter clears the opened issue and leaves for the library,
    // passing the cause along.
    private val issuePresenterCallback = object : IssuePresenter.Callback {
        override fun onToLibrary() = toLibrary()
        override fun onError(cause: Throwable) {
            issueSavedPositionHolder.openedIssueId = null
            toLibrary(cause)
        }
    }

    private val menuPresenterCallback = object : MenuPresenter.Callback {
        override fun onHomeClick() = toLibrary()
        override fun onBackClick() {
            // Leaves for the library when there is no previous article, and also when
            // issuePresenter is still null, because null != true.
            if (issuePresenter?.goToPreviousArticle(true) != true) toLibrary()
        }

        override fun onSelect(position: Position) {
            issuePresenter?.setPosition(position, animated = true)
        }

        /** Сохранить новую позицию */
        private var menuPosition: Position? = null
        // The position is always kept, but it reaches the issue presenter only while the menu is
        // shown; otherwise it is replayed when the menu appears.
        override fun onPositionChange(menuPosition: Position) {
            this.menuPosition = menuPosition
            if (menuPresenter?.showed == true) {
                issuePresenter?.onMenuPositionChange(menuPosition)
            }
        }

        // Showing the menu also shows navigation and restores the last stored menu position.
        // Hiding it does the reverse and passes null, so the issue presenter drops its menu
        // position.
        override fun onShowedChange(showed: Boolean) {
            if (showed) {
                navigationManager.show()
                issuePresenter?.onMenuPositionChange(menuPosition)
            } else {
                navigationManager.hide()
                issuePresenter?.onMenuPositionChange(null)
            }
        }

        override fun onBookmarkDelete() {
            // In bookmark mode the screen holds just the bookmarked article, so deleting that
            // bookmark closes the screen.
            if (fromBookmarks) toLibrary()
        }
    }

    private val articleRootPresenterCallback = object : ArticleRootPresenter.Callback {
        // Each article's initialization is passed to both the issue presenter and the menu, so the
        // two stay in step.
        override fun onInit(articleIndex: Int, article: Article, articleMeta: ArticleMeta) {
            issuePresenter?.onArticleInit(articleIndex, article)
            menuPresenter?.onArticleInit(articleIndex, article, articleMeta)
        }

        // The elvis operator to Unit keeps the return type Unit while the issue presenter has not
        // been created yet.
        override fun onPageChange(articleIndex: Int, pageIndex: Int) = issuePresenter?.onArticlePageChange(
            articleIndex,
            pageIndex
        ) ?: Unit

        override fun onError(cause: Throwable) {
            issueSavedPositionHolder.openedIssueId = null
            toLibrary(cause)
        }

        // Download requests from one article are handled by the issue presenter, keyed by article
        // index.
        override fun onDownload(articleIndex: Int) = issuePresenter?.onArticleDownload(articleIndex) ?: Unit
    }

    // System and HTTP links go straight to the links opener, while article navigation goes to the
    // issue presenter and is ignored until that presenter exists.
    private val overlayLinksHandlerCallback = object : OverlayLinksHandler.Callback {
        override fun system(url: LinkUrl) = linksOpener.openSystem(url.source)
        override fun openHttp(url: LinkUrl, openInApp: Boolean, requireNavigationConfirm: Boolean) =
            linksOpener.openHttp(url.source, openInApp, requireNavigationConfirm)

        override fun nextArticle() { issuePresenter?.nextArticle() }
        override fun prevArticle() { issuePresenter?.prevArticle() }
        override fun goToArticle(id: ArticleId, position: ArticleScrollPosition) = issuePresenter?.goToArticle(id, position) ?: Unit
    }

    // Menu previews are loaded through the issue presenter, so get returns null until that
    // presenter exists.
    private val previewLoadablesProvider = object : ListenableLoadablesProvider<TAssetResource> {
        override fun get(articleIndex: Int, pageIndex: Int, orientation: ConcreteOrientation): ListenableLoadable<TAssetResource>? =
            issuePresenter?.previewLoadable(articleIndex, pageIndex, orientation)
    }

    // Clears the opened issue and routes first, then reports statistics asynchronously. The
    // closing span is added to readTime: with readTime 30000, readTimeOnStart 1000 and now 6000,
    // onIssueRead receives 35000. The issue is looked up by the constructor's issueId, and nothing
    // is reported if no row exists.
    internal fun toLibrary(cause: Throwable? = null) {
        issueSavedPositionHolder.openedIssueId = null
        router.toLibrary(cause)
        GlobalScope.launch(analyticsContext) {
            issuesDao.byId(issueId)?.let {
                issueStatistic.onIssueClose(it.title)
                readTime = readTime + (timeManager.now() - readTimeOnStart)
                issueStatistic.onIssueRead(it.title, readTime)
            }
        }
    }

    // Start of the current visible span; it is reset in init, in onCreateView and in onAppear.
    private var readTimeOnStart: Long = 0

    // Registers the goto handler as soon as the presenter is built, before any view exists.
    init {
        napintLinksHandler.setCallback(napintLinksHandlerCallback)
        readTimeOnStart = timeManager.now()
    }

    //_______________________________________________

    /** must call on create view */
    private lateinit var router: InteractiveRouter

    // Stays null until the onCreateView coroutine creates it, which is why every callback reaches
    // it through a safe call.
    internal var issuePresenter: IssuePresenter<TAssetResource>? = null
    internal var menuPresenter: MenuPresenter<TAssetResource>? = null

    private var view: InteractiveView<TAssetResource, THtmlResource>? = null

    // Stores the view and router at once and hides navigation. All loading and presenter
    // construction then happens inside the coroutine, so callers must not expect the presenters to
    // exist when this returns.
    fun onCreateView(view: InteractiveView<TAssetResource, THtmlResource>, navigator: InteractiveRouter) {
        this.view = view
        router = navigator

        readTimeOnStart = timeManager.now()

        navigationManager.hide()

        // Runs on displayContext, while database access is moved to initContext through
        // withContext, so the view calls below run back on displayContext.
        GlobalScope.launch(displayContext) {
            //create menu and issue with old data
            val (issue, articlesMetaAndStorageState) = withContext(initContext) {
                val articlesMeta: List<ArticleMeta>

                val issue = when {
                    // Bookmark mode shows only the bookmarked article, takes its issue from the
                    // article row and resets the saved position to (0, 0). A missing article or
                    // issue row throws NullPointerException.
                    bookmarkArticleMetaId != null -> {
                        val articleMeta = articlesMetaDao.byId(articleMetaId = bookmarkArticleMetaId)
                            ?: throw NullPointerException()
                        articlesMeta = listOf(articleMeta)

                        val issue = issuesDao.byId(articleMeta.issueId)
                            ?: throw NullPointerException()
                        issueSavedPositionHolder.position.set(issue.id, Position(0, 0))

                        issue
                    }
                    else -> {
                        // The normal path loads the whole issue and starts an issue download
                        // unless every article is already in storage.
                        val issue = issuesDao.byId(issueId)
                            ?: throw NullPointerException()
                        if (!articleStorageStatesDao.isAllArticlesOfIssueStorage(issueId)) {
                            view.startDownloadIssue(issue.id)
                        }
                        articlesMeta = articlesMetaDao.byIssueId(issue.id)
                        issue
                    }
                }

                // Looked up by the resolved issue id and keyed by articleMetaId. An article with
                // no state row maps to null and is treated as not in storage.
                val articleStorageStates = articleStorageStatesDao
                    .byIssueId(issueId = issue.id)
                    .associateBy { it.articleMetaId }
                // Pairs each article meta with its storage state, keeping the order of
                // articlesMeta, which fixes the article indexes used below.
                issue to articlesMeta.map { it to articleStorageStates[it.id] }
            }
            val articlesMeta = articlesMetaAndStorageState.map { it.first }

            // Applied before the concrete orientation is read on the next line. That orientation
            // is later passed to the issue presenter by onOrientationChange.
            view.setScreenOrientation(issue)
            val orientation = orientationManager.concreteOrientation()

            // Filled while the presenters are built. For example, states [stored, no row, not
            // stored] give the set {0}, which is passed as downloadedArticleIndices.
            val storageArticleIndexes = mutableSetOf<Int>()
            val articleRootPresenters = articlesMetaAndStorageState.mapIndexed { articleIndex, (articleMeta, articleStorageState) ->
                (articleStorageState?.isStorage == true)
                    .also { if (it) storageArticleIndexes.add(articleIndex) }
                    .let { articleInStorage ->
                        ArticleRootPresenter<TAssetResource, THtmlResource>(
                            articleIndex = articleIndex,
                            articleMeta = articleMeta,
                            initialIsStorage = articleInStorage,
                            articlesProvider = articlesProvider,
                            issue = issue,
                            fromBookmarks = fromBookmarks,
                            mediaManager = mediaManager,
                            downloader = downloader,
                            createAssetHolder = createAssetHolder,
                            createHtmlHolder = createHtmlHolder,
                            getPrimaryIssuePreviewUseCase = getPrimaryIssuePreviewUseCase,
                            displayContext = displayContext,
                            initContext = initContext,
                            executorsFactoryProvider = executorsFactoryProvider,
                            overlayLinksHandlerCallback = overlayLinksHandlerCallback,
                            callback = articleRootPresenterCallback
                        )
                    }
            }

            // Must be built before IssuePresenter, which takes the menu presenter as an argument.
            menuPresenter = MenuPresenter(
                issue = issue,
                articlesMeta = articlesMeta,
                bookmarkArticleId = bookmarkArticleMetaId,
                loadOffset = menuDisplayItemCount,
                applicationInfo = applicationInfo,
                executorsFactory = executorsFactory,
                getBookmarksUseCase = getBookmarksUseCase,
                createBookmarkUseCase = createBookmarkUseCase,
                deleteBookmarkUseCase = deleteBookmarkUseCase,
                previewLoadablesProvider = previewLoadablesProvider,
                callback = menuPresenterCallback
            )
            view.createMenuView(presenter = menuPresenter!!, fromBookmarks = fromBookmarks)

            issuePresenter = IssuePresenter(
                issue = issue,
                fromBookmarks = fromBookmarks,
                currentApplicationConfiguration = currentApplicationConfiguration,
                articleRootPresenters = articleRootPresenters,
                menuPresenter = menuPresenter!!,
                downloadedArticleIndices = storageArticleIndexes,
                articleStorageStatesDao = articleStorageStatesDao,
                issueSavedPositionHolder = issueSavedPositionHolder,
                mediaManager = mediaManager,
                memoryManager = memoryManager,
                hideDownloadingContext = initContext,
                previewLoadContext = previewLoadContext,
                contentLoadContext = contentLoadContext,
                loadCountingQueue = loadCountingQueue,
                loadQueue = loadQueue,
                loadContentQueue = loadContentQueue,
                loadPreviewQueue = loadPreviewQueue,
                displayContext = displayContext,
                callback = issuePresenterCallback
            )
            view.createIssueViewWithArticleRootViews(issuePresenter = issuePresenter!!, articleRootPresenters = articleRootPresenters)
            // Set only after both presenters exist, because the menu's preview bundles come from
            // the issue presenter.
            menuPresenter!!.previewBundlesProvider = issuePresenter!!.previewBundlesProvider

            // Validation runs after the views are created. On failure the coroutine ends here and
            // the screen exits to the library, so the layout steps below are skipped.
            validate(issue, articlesMeta)?.let { error ->
                return@launch navigator.toLibrary(error)
            }

            // Orientation is applied again and pushed to the issue presenter before either
            // presenter is added to the layout.
            view.setScreenOrientation(issue)
            onOrientationChange(orientation)
            menuPresenter!!.addInLayout()
            issuePresenter!!.addInLayout()

            // Covers an onAppear that came while issuePresenter was still null and so was dropped
            // at that time.
            if (isAppear) {
                issuePresenter!!.onAppear()
            }
        }
    }

    //_______________________________________________

    fun onGesture() = issuePresenter?.onGesture() ?: Unit

    // Returns the first problem found rather than throwing. An issue with neither landscape nor
    // portrait fails before the article count is checked; for example, hasLand false, hasPort true
    // and an empty list give IssueArticlesListIsEmptyException.
    internal fun validate(issue: Issue, articlesMeta: List<ArticleMeta>): Throwable? {

        if (!issue.hasLand && !issue.hasPort) {
            return IssueHasNoOrientationException()
        }
        if (articlesMeta.isEmpty()) {
            return IssueArticlesListIsEmptyException()
        }
        return null
    }

    // CONTROL
    fun onClick() = issuePresenter?.onBackgroundClick() ?: Unit
    // Starts a new reading span. If the presenters are not yet built, only the flag is set, and
    // onCreateView replays the call later.
    fun onAppear() {
        isAppear = true
        // todo maybe check show menu and naigation manager
        navigationManager.hide()
        issuePresenter?.onAppear()
        readTimeOnStart = timeManager.now()
    }

    // Closes the current span. With readTimeOnStart 2000 and now 9000, readTime grows by 7000.
    fun onDisappear() {
        isAppear = false
        issuePresenter?.onDisappear()

        readTime += timeManager.now() - readTimeOnStart
    }

    // Has no effect before the issue presenter exists; onCreateView pushes the orientation itself
    // once it has created the presenter.
    fun onOrientationChange(orientation: ConcreteOrientation) {
        issuePresenter?.orientation = orientation
    }
    // Returns false while there is no issue presenter, so the caller handles back itself.
    fun onBackClick() = issuePresenter?.onBackClick() == true
}
