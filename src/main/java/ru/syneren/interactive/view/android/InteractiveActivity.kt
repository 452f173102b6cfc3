/*
 * Runs the interactive issue reader screen. onCreate reads the issue id and an optional bookmark
 * article id from the intent, then builds from injected dependencies the resource holder
 * factories, a links handler, an articles provider and the presenter, and shows an
 * AndroidInteractiveView as the content. Later lifecycle callbacks pass appear and disappear,
 * orientation, back presses and permission results on to the presenter and its helpers. Leaving
 * goes through the router's toLibrary, which may show an error toast, and then through the
 * overridden finish, which returns to the library unless the app is single-issue.
 */
package ru.syneren.interactive.view.android

import android.Manifest
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast
import kotlin.coroutines.CoroutineContext
import org.jetbrains.anko.notificationManager
import org.kodein.di.erased.instance
import ru.syneren.browserview.PublisherActivity
import ru.syneren.delayed_task.DelayedTasksScheduler
import ru.syneren.di.di
import ru.syneren.interactive.IssuesOpener
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.loader.MemoryManager
import ru.syneren.interactive.loader.TooLowMemoryException
import ru.syneren.interactive.loader.android.AndroidMemoryManager
import ru.syneren.interactive.loader.android.holder.BitmapResourceHolder
import ru.syneren.interactive.loader.android.holder.HtmlResourceHolder
import ru.syneren.interactive.loader.android.holder.StubResourceHolder
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.view.android.interactive.AndroidInteractiveView
import ru.syneren.interactive.view.android.media.AndroidMediaManager
import ru.syneren.interactive.view.interactive.InteractivePresenter
import ru.syneren.interactive.view.interactive.InteractiveRouter
import ru.syneren.library.ApplicationNavigator
import ru.syneren.library.LibraryCoroutineContexts
import ru.syneren.library.OrientationManager
import ru.syneren.library.TimeManager
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.android.ActivityDisplayListener
import ru.syneren.library.android.sources.local.base.AndroidArticlesProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.links.MediaLinksHandler
import ru.syneren.library.links.MediaLinksParser
import ru.syneren.library.sources.cloud.base.LinksOpener
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.local.CreateBookmarkUseCase
import ru.syneren.library.sources.local.DeleteBookmarkUseCase
import ru.syneren.library.sources.local.GetBookmarksUseCase
import ru.syneren.library.sources.local.LocalGetPrimaryIssuePreviewUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder
import ru.syneren.library.sources.local.base.LibraryNapintLinksHandler
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.resources.base.ScreenSizeProvider
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.log.KLogging
import ru.syneren.log.logCollectorsProvider
import ru.syneren.log.publisher.NapLogCollectorsProvider
import ru.syneren.napint.common.resources.HtmlInfo
import ru.syneren.napint.common.resources.ResourceLocation
import ru.syneren.statistics.IssueStatistic

class InteractiveActivity : PublisherActivity() {

    /**
     * Each dependency comes through a Kodein instance delegate and is resolved the first time it
     * is read.
     */
    private val magazinesDao: MagazinesDao by di.instance()
    private val issuesOpener: IssuesOpener by di.instance()
    private val getBookmarksUseCase: GetBookmarksUseCase by di.instance()
    private val createBookmarkUseCase: CreateBookmarkUseCase by di.instance()
    private val deleteBookmarkUseCase: DeleteBookmarkUseCase by di.instance()
    private val issueSavedPositionHolder: IssueSavedPositionHolder by di.instance()
    private val articlesMetaDao: ArticlesMetaDao by di.instance()
    private val articleStorageStatesDao: ArticleStorageStatesDao by di.instance()
    private val issuesDao: IssuesDao by di.instance()
    private val resourceUrlsRenderer: ResourceUrlsRenderer by di.instance()
    private val libraryApplicationInfo: ApplicationInfo by di.instance()
    private val applicationNavigator: ApplicationNavigator by di.instance()
    private val getPrimaryIssuePreviewUseCase: LocalGetPrimaryIssuePreviewUseCase by di.instance()
    private val vendorMakeTransactionUseCase: VendorMakeTransactionUseCase by di.instance()
    private val screenSizeProvider: ScreenSizeProvider by di.instance()
    private val napResourcesManager: NapResourcesManager by di.instance()
    private val orientationManager: OrientationManager by di.instance()
    private val downloader: Downloader by di.instance()
    private val timeManager: TimeManager by di.instance()
    private val applicationConfigurationProvider: ApplicationConfigurationProvider by di.instance()
    private val mediaLinksHandler: MediaLinksHandler by di.instance()
    private val mediaLinksParser: MediaLinksParser by di.instance()
    private val executorsFactoryProvider: UseCaseExecutorsFactoryProvider by di.instance()
    private val issueStatistic: IssueStatistic by di.instance()
    private val mediaManager: MediaManager by di.instance()
    private val delayedTasksScheduler: DelayedTasksScheduler by di.instance()
    private val memoryManager: MemoryManager by di.instance()
    private val linksOpener: LinksOpener by di.instance()
    private val activityDisplayListener: ActivityDisplayListener by di.instance()

    private val libraryCoroutineContexts: LibraryCoroutineContexts by di.instance()
    /**
     * These are read when the activity is constructed, so libraryCoroutineContexts is resolved
     * before onCreate runs.
     */
    private val handleLinksContext: CoroutineContext = libraryCoroutineContexts.handleLinksContext
    private val analyticsContext: CoroutineContext = libraryCoroutineContexts.analyticsContext
    private val displayContext: CoroutineContext = libraryCoroutineContexts.displayContext

    private val interactiveCoroutineContexts: InteractiveCoroutineContexts by di.instance()

    /**
     * The presenter gets these interactive contexts and queues unchanged; this class only picks
     * them out of InteractiveCoroutineContexts.
     */
    private val initContext: CoroutineContext = interactiveCoroutineContexts.initContext
    private val previewLoadContext: CoroutineContext = interactiveCoroutineContexts.previewLoadContext
    private val contentLoadContext: CoroutineContext = interactiveCoroutineContexts.contentLoadContext

    private val loadCountingQueue: CoroutineContext = interactiveCoroutineContexts.loadCountingQueue
    private val loadQueue: CoroutineContext = interactiveCoroutineContexts.loadQueue
    private val loadContentQueue: CoroutineContext = interactiveCoroutineContexts.loadContentQueue
    private val loadPreviewQueue: CoroutineContext = interactiveCoroutineContexts.loadPreviewQueue

    /**
     * Built with this activity; it gets the permission results through onRequestPermissionsResult
     * below.
     */
    private val permissionsManager = PermissionsManager(this)
    /**
     * Assigned only in onCreate, after the issue id check. The later callbacks read it without a
     * check.
     */
    private lateinit var interactivePresenter: InteractivePresenter<Bitmap, String>

    /**
     * Null unless the intent carried a positive bookmark article id.
     */
    private var bookmarkArticleMetaId: Long? = null
    /**
     * Passed to both holder factories and the articles provider, and to
     * applicationNavigator.toLibrary in finish.
     */
    private var fromBookmarks: Boolean = false

    companion object : KLogging() {
        /**
         * Intent extra keys. Both values are read as Long, and only positive values count.
         */
        const val ISSUE_ID_EXTRA = "issue_id_key"
        const val BOOKMARK_ARTICLE_ID_EXTRA = "bookmark_article_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Asked for on every create. The outcome reaches permissionsManager through
        // onRequestPermissionsResult.
        permissionsManager.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))

        // A missing extra yields the default -1. Any value of zero or less becomes null, so extra
        // 42 gives 42, while a missing extra or 0 gives null.
        val issueId: Long? = intent.getLongExtra(ISSUE_ID_EXTRA, -1).let { if (it > 0) it else null }
        bookmarkArticleMetaId = intent.getLongExtra(BOOKMARK_ARTICLE_ID_EXTRA, -1).let { if (it > 0) it else null }
        // True exactly when a positive bookmark article id was passed.
        fromBookmarks = bookmarkArticleMetaId != null

        // The router for the presenter. With a null cause it only closes the screen. With a cause
        // it first shows a long toast and logs the error.
        val router: InteractiveRouter = object : InteractiveRouter {
            override fun toLibrary(cause: Throwable?) {
                if (cause != null) {
                    // TooLowMemoryException gets its own message. Every other cause gets the
                    // generic open-failure text.
                    val errorResource = if (cause is TooLowMemoryException)
                        R.string.error_too_low_memory
                    else
                        R.string.error_open_issue_failed

                    Toast.makeText(this@InteractiveActivity,
                        errorResource, Toast.LENGTH_LONG).show()

                    logger.error(cause)
                }

                // This goes through the overridden finish, so the return to the library happens
                // there.
                this@InteractiveActivity.finish()
            }
        }

        if (issueId == null){
            // A missing id is reported as a NullPointerException, so the user sees the generic
            // open-failure toast before the screen closes.
            router.toLibrary(cause = NullPointerException("issueId=null"))

            // Returning here skips building the presenter and the view. Android sends an activity
            // that finishes inside onCreate straight to onDestroy.
            return
        }

        // The notification id is the issue id converted with toInt, which keeps its low 32 bits:
        // issue 5 cancels notification 5.
        notificationManager.cancel(issueId.toInt())

        val manager = AndroidNavigationManager(this)

        // Single-issue builds read content from RESOURCES, all others from LOCAL_ISSUE. Both
        // factories below capture this choice.
        val location = if (libraryApplicationInfo.isSingleIssue) ResourceLocation.RESOURCES else ResourceLocation.LOCAL_ISSUE
        // Read once here. The same configuration goes to the bitmap holders, the presenter and the
        // view.
        val configuration = applicationConfigurationProvider.current()

        // Assets without info get a stub holder
        val assetHolderFactory: (AssetInfo?, Long, String) -> ResourceHolder<AssetInfo, Bitmap> = { info, articleId, usedBy ->
            info?.let {
                // Each call makes a new holder for this issue and for the given article and usedBy
                // tag. It needs the injected MemoryManager to be an AndroidMemoryManager.
                BitmapResourceHolder(
                    it,
                    issueId,
                    articleId,
                    fromBookmarks,
                    location,
                    napResourcesManager,
                    usedBy,
                    memoryManager as AndroidMemoryManager,
                    configuration,
                    this
                )
            } ?: StubResourceHolder()
        }

        // Like the asset factory but without the memory manager. HtmlInfo is non-null here, so
        // this factory never returns a stub.
        val htmlResourceHolderFactory: (HtmlInfo, Long, String) -> HtmlResourceHolder = { htmlInfo, articleId, usedBy ->
            HtmlResourceHolder(
                htmlInfo,
                issueId,
                articleId,
                fromBookmarks,
                location,
                napResourcesManager,
                usedBy,
                this
            )
        }

        // One handler, shared by the articles provider and the presenter. It does its work on
        // handleLinksContext and is also given displayContext.
        val napintLinksHandler = LibraryNapintLinksHandler(
            mediaLinksHandler = mediaLinksHandler,
            mediaLinksParser = mediaLinksParser,
            issuesOpener = issuesOpener,
            magazinesDao = magazinesDao,
            issuesDao = issuesDao,
            articlesMetaDao = articlesMetaDao,
            workContext = handleLinksContext,
            displayContext = displayContext
        )

        // Built with the same issueId and fromBookmarks as the holders, so articles and their
        // resources come from the same place.
        val articlesProvider = AndroidArticlesProvider(
            issueId = issueId,
            fromBookmarks = fromBookmarks,
            screenSizeProvider = screenSizeProvider,
            napResourcesManager = napResourcesManager,
            mediaManager = mediaManager,
            delayedTasksScheduler = delayedTasksScheduler,
            applicationInfo = libraryApplicationInfo,
            napintLinksHandler = napintLinksHandler,
            context = this
        )

        // menuDisplayItemCount is one more than R.integer.menuItemsCount: a value of 4 gives 5.
        interactivePresenter = InteractivePresenter(
            issueId = issueId,
            bookmarkArticleMetaId = bookmarkArticleMetaId,
            menuDisplayItemCount = 1 + resources.getInteger(R.integer.menuItemsCount),
            currentApplicationConfiguration = configuration,
            orientationManager = orientationManager,
            articlesProvider = articlesProvider,
            articlesMetaDao = articlesMetaDao,
            articleStorageStatesDao = articleStorageStatesDao,
            issuesDao = issuesDao,
            issueSavedPositionHolder = issueSavedPositionHolder,
            getPrimaryIssuePreviewUseCase = getPrimaryIssuePreviewUseCase,
            vendorMakeTransactionUseCase = vendorMakeTransactionUseCase,
            createBookmarkUseCase = createBookmarkUseCase,
            deleteBookmarkUseCase = deleteBookmarkUseCase,
            getBookmarksUseCase = getBookmarksUseCase,
            linksOpener = linksOpener,
            mediaManager = mediaManager,
            downloader = downloader,
            navigationManager = manager,
            napintLinksHandler = napintLinksHandler,
            timeManager = timeManager,
            applicationInfo = libraryApplicationInfo,
            issueStatistic = issueStatistic,
            memoryManager = memoryManager,
            createAssetHolder = assetHolderFactory,
            createHtmlHolder = htmlResourceHolderFactory,
            analyticsContext = analyticsContext,
            displayContext = displayContext,
            initContext = initContext,
            previewLoadContext = previewLoadContext,
            contentLoadContext = contentLoadContext,
            loadCountingQueue = loadCountingQueue,
            loadQueue = loadQueue,
            loadContentQueue = loadContentQueue,
            loadPreviewQueue = loadPreviewQueue,
            executorsFactoryProvider = executorsFactoryProvider
        )

        // Needs the injected MediaManager to be an AndroidMediaManager, because the view takes the
        // Android type.
        val view = AndroidInteractiveView(
            presenter = interactivePresenter,
            activity = this,
            downloader = downloader,
            applicationConfiguration = configuration,
            applicationInfo = libraryApplicationInfo,
            resourceUrlsRenderer = resourceUrlsRenderer,
            mediaManager = mediaManager as AndroidMediaManager
        )

        // The presenter gets its view and router before the view becomes the content view.
        interactivePresenter.onCreateView(view, router)

        setContentView(view)
    }

    override fun onResume() {
        super.onResume()

        // The display listener is told first, then the presenter.
        activityDisplayListener.onActivityAppear(this)

        interactivePresenter.onAppear()
    }

    override fun onPause() {
        super.onPause()

        // onResume and onPause are a pair: the listener hears of appear and disappear in matching
        // order.
        activityDisplayListener.onActivityDisappear()

        (logCollectorsProvider as NapLogCollectorsProvider).fileLogCollectorsFactory.makeFile()

        // The log collector writes its file before the presenter is told of the disappearance, and
        // the media surface is cleared last.
        interactivePresenter.onDisappear()

        (mediaManager as AndroidMediaManager).clearSurface()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // newConfig is not read. The orientation comes from orientationManager.
        val orientation = orientationManager.concreteOrientation()

        interactivePresenter.onOrientationChange(orientation)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the request code and the grant results are forwarded. The permission names are
        // dropped.
        permissionsManager.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onBackPressed() {
        // When the presenter returns true it has handled the back press. When it returns false,
        // the default handling runs, which finishes the activity through the override below.
        if (!interactivePresenter.onBackClick()) super.onBackPressed()
    }

    override fun finish() {
        // Requests a garbage collection before the screen closes.
        System.gc()

        // Multi-issue builds open the library and pass on whether the screen came from bookmarks.
        // Single-issue builds just close.
        if (!libraryApplicationInfo.isSingleIssue) {
            applicationNavigator.toLibrary(fromBookmarks)
        }

        super.finish()
    }
}
