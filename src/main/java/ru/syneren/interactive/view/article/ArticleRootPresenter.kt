/*
 * Drives one article page of an issue, from a download placeholder to a fully built article view,
 * and forwards scroll, page and entry events to the inner ArticlePresenter once it exists.
 * onCreateView must come first because nearly every method touches the lateinit view. Content is
 * built only after canShowContent becomes true, either from the constructor flags or from
 * hideDownloading. initArticleIfNeeded then builds the page and overlay presenter trees on
 * initContext. Orientation, entry state and page set before that are kept in the remembered fields
 * and replayed once the ArticlePresenter is assigned.
 */
package ru.syneren.interactive.view.article

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import ru.syneren.interactive.SimpleNapintContract
import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.Article
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.impl.AudioOverlay
import ru.syneren.interactive.overlay.impl.ButtonOverlay
import ru.syneren.interactive.overlay.impl.ContainerOverlay
import ru.syneren.interactive.overlay.impl.HyperlinkOverlay
import ru.syneren.interactive.overlay.impl.ImageOverlay
import ru.syneren.interactive.overlay.impl.ImagePanOverlay
import ru.syneren.interactive.overlay.impl.PanoramaOverlay
import ru.syneren.interactive.overlay.impl.SequenceOverlay
import ru.syneren.interactive.overlay.impl.VideoOverlay
import ru.syneren.interactive.overlay.impl.WebOverlay
import ru.syneren.interactive.overlay.link.OverlayLinksHandler
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.audio.AudioPresenter
import ru.syneren.interactive.view.overlay.button.ButtonPresenter
import ru.syneren.interactive.view.overlay.container.ContainerPresenter
import ru.syneren.interactive.view.overlay.hyperlink.HyperlinkPresenter
import ru.syneren.interactive.view.overlay.image.ImagePresenter
import ru.syneren.interactive.view.overlay.imagePan.ImagePanPresenter
import ru.syneren.interactive.view.overlay.panorama.PanoramaPresenter
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.interactive.view.overlay.sequence.SequencePresenter
import ru.syneren.interactive.view.overlay.video.VideoPresenter
import ru.syneren.interactive.view.overlay.web.WebPresenter
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.download.ArticleDownloadListener
import ru.syneren.library.download.Downloader
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.Preview
import ru.syneren.library.sources.local.LocalGetPrimaryIssuePreviewUseCase
import ru.syneren.library.sources.local.base.ArticlesProvider
import ru.syneren.log.KLogging
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleLayoutType
import ru.syneren.napint.common.article.ArticleScrollType
import ru.syneren.napint.common.resources.HtmlInfo

class ArticleRootPresenter<TAssetResource, THtmlResource>(
    internal val articleIndex: Int,
    val articleMeta: ArticleMeta,
    private val initialIsStorage: Boolean,
    private val articlesProvider: ArticlesProvider,
    private val issue: Issue,
    fromBookmarks: Boolean,
    private val mediaManager: MediaManager,
    private val downloader: Downloader,
    private val createAssetHolder: (AssetInfo?, Long, String) -> ResourceHolder<AssetInfo, TAssetResource>,
    private val createHtmlHolder: (HtmlInfo, Long, String) -> ResourceHolder<HtmlInfo, THtmlResource>,
    getPrimaryIssuePreviewUseCase: LocalGetPrimaryIssuePreviewUseCase,
    private val displayContext: CoroutineContext,
    private val initContext: CoroutineContext,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider,
    private val overlayLinksHandlerCallback: OverlayLinksHandler.Callback,
    internal val callback: ArticleRootPresenter.Callback
) {

    companion object: KLogging()

    /**
     * Receives article-level events tagged with this presenter's articleIndex, so the receiver can
     * tell which article they came from.
     */
    interface Callback {
        fun onPageChange(articleIndex: Int, pageIndex: Int)
        fun onInit(articleIndex: Int, article: Article, articleMeta: ArticleMeta)
        fun onError(cause: Throwable)
        fun onDownload(articleIndex: Int)
    }

    /**
     * Null assignments are ignored. A new value resizes the view through layoutSelf. The backing
     * field is stored only once articlePresenter exists. Before that, field stays null, so every
     * assignment resizes again and only the last value is kept for replay.
     */
    var orientation: ConcreteOrientation? = null
        set(value) {
            if (value != null) {
                if (value != field) {
                    layoutSelf(value)
                }
                if (articlePresenter != null) {
                    articlePresenter?.orientation = value
                    field = value
                } else {
                    rememberedOrientation = value
                }
            }
        }

    /**
     * Download events arrive for any article, so both the article id and the issue id must match
     * before the view is updated.
     */
    private val downloadListener = object: ArticleDownloadListener{
        override fun onProgressChange(issueId: Long, articleMetaId: Long, progressInPercents: Int) {
            if (articleMetaId == articleMeta.id && issueId == articleMeta.issueId) {
                view.displayProgress(progressInPercents)
            }
        }

        override fun onDownloadFinish(issueId: Long, articleMetaId: Long) {
            if (articleMetaId == articleMeta.id && issueId == articleMeta.issueId) {
                onDownload()
            }
        }
    }

    var articlePresenter: ArticlePresenter<TAssetResource>? = null
    /**
     * Assigned in onCreateView; calling any method that reaches view before that throws.
     */
    lateinit var view: ArticleRootView<TAssetResource>
    var currentLayoutType: ArticleLayoutType? = null

    /**
     * The factory is given the companion logger's error function.
     */
    private val executorsFactory = executorsFactoryProvider
        .create(Companion.logger::error)

    /**
     * Runs the primary-preview use case and displays its result. A stored preview is preferred. A
     * cover is picked instead only when the page size is known (orientation set and issue.size
     * non-null) and no stored preview exists.
     */
    private val getPrimaryIssuePreviewExecutor = executorsFactory.create(getPrimaryIssuePreviewUseCase)
    { deferred, _: LocalGetPrimaryIssuePreviewUseCase.Params ->
        val preview = deferred.await()
        // Null when orientation is still null, which skips the cover fallback entirely.
        val size = orientation?.let { issue.size(it) }

        val land = orientation == ConcreteOrientation.LAND
        // Example: size 1000x800 with covers in order 1200x900, 2000x1600, 900x700. 1200x900 is
        // larger in both dimensions, so 2000x1600 is rejected and 900x700 is kept. The pick
        // depends on list order, and a cover only replaces the current one when it wins in both
        // width and height.
        val needPreview = if (size != null && preview == null) {
            // Shrinks towards the page size while the cover is larger, grows while it is smaller
            val cover = issue.covers
                .filter { it.isLand == land }
                .takeIf { it.isNotEmpty() }
                ?.reduce { acc, cover ->
                    if (acc.width > size.width && acc.height > size.height) {
                        if (cover.width < acc.width && cover.height < acc.height) {
                            cover
                        } else {
                            acc
                        }
                    } else {
                        if (cover.width > acc.width && cover.height > acc.height) {
                            cover
                        } else {
                            acc
                        }
                    }
                }
            // With no cover of the matching orientation, needPreview is null and nothing is
            // displayed.
            if (cover == null) null else Preview(
                cover.id, cover.issueId, "",
                Orientation.HAS_BOTH,
                0, true
            )
        } else {
            preview
        }
        needPreview?.let { view.displayPreview(it) }
    }
    /**
     * Mirrors the inner presenter's layout and scroll type onto the view and records the layout
     * type for outside readers.
     */
    private val articlePresenterCallback = object : ArticlePresenter.Callback {
        override fun onOrientationStateChange(layoutType: ArticleLayoutType, scrollType: ArticleScrollType) {
            view.setLayoutType(layoutType)
            view.setScrollType(scrollType)
            currentLayoutType = layoutType
        }

    }

    /**
     * Set before initialisation starts and never reset, so a failed init is not retried.
     */
    internal var isInit = false
    private var isEntered = false
    internal var rememberedOrientation: ConcreteOrientation? = null
    internal var rememberedIsEntered: Boolean? = null
    internal var rememberedPage: Int? = null
    /**
     * Content can be shown at once for stored articles or ones opened from bookmarks. Otherwise it
     * waits for hideDownloading.
     */
    var canShowContent: Boolean = initialIsStorage || fromBookmarks

    /**
     * Listens for download progress only while the article still needs downloading.
     */
    fun onIssueAppear() {
        if (initialIsStorage || canShowContent) {
            return
        }
        downloader.addArticleDownloadListener(downloadListener)
    }

    /**
     * Unlike onIssueAppear, this does not check canShowContent, so removal is attempted for any
     * article not stored at construction.
     */
    fun onIssueDisappear() {
        if (initialIsStorage) {
            return
        }
        downloader.removeArticleDownloadListener(downloadListener)
    }

    fun onCreateView(view: ArticleRootView<TAssetResource>) {
        this.view = view
        // Covers the page with the download state until hideDownloading is called.
        if (!canShowContent) {
            view.showDownloading(articleMeta.title)
        }
    }

    fun loadBackgroundImage() {
        getPrimaryIssuePreviewExecutor.execute(LocalGetPrimaryIssuePreviewUseCase.Params(issue.id))
        GlobalScope.launch(displayContext) {
        }
    }

    fun dropScale() = view.dropScale()

    fun onPageChange(pageIndex: Int) = callback.onPageChange(articleIndex, pageIndex)

    fun addInLayout() = view.addInLayout()

    /**
     * Only flips the flag and hides the placeholder. The article itself is built by a later
     * initArticleIfNeeded call.
     */
    fun hideDownloading() {
        logger.info { "hideDownloading articleMetaId=${articleMeta.id}" }
        canShowContent = true
        view.hideDownloadingView()
    }

    /**
     * Builds the full presenter tree on initContext and returns the loaded article with its
     * ArticlePresenter. Page presenters are grouped per orientation, one per page, each with its
     * page index.
     */
    internal suspend fun initArticle() = withContext(initContext) {
        val article = articlesProvider.load(articleMeta.id)!!
        view.setOrientation(article)

        val napintContract = SimpleNapintContract(article)

        val presentedPages = article.orientationStates
            .map { (orientation, state) ->
                orientation to state.pages
                    .mapIndexed { index, page ->
                        ArticleAssetPresenter(
                            page, articleIndex, index, articleMeta.id, napintContract, createAssetHolder
                        )
                    }
            }.toMap()

        // Overlay types without a presenter map to null and are dropped.
        val presentedOverlays = article.overlays.mapNotNull {
            createOverlayPresenter(it, napintContract, false)
        }

        val contentSizes = article.orientationStates
            .map { (orientation, state) ->
                orientation to ViewSize(state.bounds.width, state.bounds.height)
            }.toMap()
        // Each overlay needs a back-reference to its parent presenter, so the parent is built
        // first and then set on every child.
        val overlaysParentPresenter = OverlaysParentPresenter(presentedOverlays, contentSizes)
        presentedOverlays.forEach {
            it.parentPresenter = overlaysParentPresenter
        }
        val overlaysParentView = view.createOverlaysParentView(overlaysParentPresenter, presentedOverlays)

        val articlePresenter = ArticlePresenter(
            article, articleMeta.id, articleIndex, presentedPages, overlaysParentPresenter,
            napintContract, overlayLinksHandlerCallback, articlePresenterCallback
        )
        val articleView = view.createArticleView(articlePresenter, presentedPages, article.orientationStates, overlaysParentView)
        // The inner presenter is attached to its view before the pair is returned. Callers
        // therefore get a ready presenter.
        articlePresenter.onCreateView(articleView)

        article to articlePresenter
    }

    /**
     * Runs on displayContext and yields articlePresenter. The result is null if content is not yet
     * showable or initialisation failed.
     */
    fun initArticleIfNeeded() = GlobalScope.async(displayContext) {
        if (canShowContent && !isInit) {
            isInit = true
            try {
                val (article, articlePresenter) = initArticle()
                // Must be assigned before the replay below, so the orientation, entry and page
                // setters apply their values directly instead of remembering them again.
                this@ArticleRootPresenter.articlePresenter = articlePresenter
                logger.info {
                    "onArticleInit, articleMetaId=${articleMeta.id}, rememberedOrientation=$rememberedOrientation, " +
                            "rememberedIsEntered=$rememberedIsEntered, " +
                            "rememberedPage=$rememberedPage"
                }
                // Remembered values are replayed but not cleared.
                rememberedOrientation?.let { orientation = it }
                rememberedIsEntered?.let { setEntered(it) }
                rememberedPage?.let { setPage(it, false) }
                articlePresenter.addInLayout()
                callback.onInit(articleIndex, article, articleMeta)
            } catch (exception: Exception) {
                callback.onError(exception)
            }
        }
        articlePresenter
    }

    /**
     * Maps each overlay type to its presenter. The isChild flag is passed into every presenter
     * built here.
     */
    private fun createOverlayPresenter(
        overlay: Overlay,
        napintContract: NapintContract,
        isChild: Boolean
    ): LoadableOverlayPresenter? = when(overlay) {
        is AudioOverlay -> AudioPresenter(
            overlay, articleMeta.id, napintContract, isChild, createAssetHolder
        )
        is ButtonOverlay -> ButtonPresenter(
            overlay, articleMeta.id, napintContract, isChild, createAssetHolder
        )
        is ContainerOverlay -> {
                // Children count as isChild when the container has no states (null or empty). A
                // container with one or more states passes false to its children.
                val presentedOverlays = overlay.children.mapNotNull {
                    createOverlayPresenter(it, napintContract, overlay.states?.isEmpty() ?: true)
                }
                // Nested containers get their own parent presenter, sized from the container's
                // contentSizes, and wire their children to it as the article root does.
                val overlaysParentPresenter = OverlaysParentPresenter(presentedOverlays, overlay.contentSizes)
                presentedOverlays.forEach {
                    it.parentPresenter = overlaysParentPresenter
                }
                ContainerPresenter(overlay, overlaysParentPresenter, napintContract, isChild)
        }
        is HyperlinkOverlay -> HyperlinkPresenter(overlay, napintContract, isChild)
        is ImageOverlay -> ImagePresenter(overlay, napintContract, articleMeta.id, createAssetHolder, isChild)
        is ImagePanOverlay -> ImagePanPresenter(overlay, napintContract, articleMeta.id, createAssetHolder, isChild)
        is SequenceOverlay -> SequencePresenter(overlay, napintContract, articleMeta.id, createAssetHolder, isChild)
        is PanoramaOverlay -> PanoramaPresenter(overlay, napintContract, isChild)
        is VideoOverlay -> VideoPresenter(overlay, napintContract, mediaManager, isChild)
        is WebOverlay -> WebPresenter(overlay, napintContract, articleMeta.id, createHtmlHolder, isChild)
        else -> null
    }

    fun onHorScroll(horScroll: Int) {
        articlePresenter?.onHorScroll(horScroll)
    }

    fun onVerScroll(verScroll: Int) {
        articlePresenter?.onVerScroll(verScroll)
    }

    /**
     * Before init only the latest page is remembered, and it is replayed without animation.
     */
    fun setPage(page: Int, animated: Boolean) {
        if (articlePresenter != null) {
            view.setPage(page, animated)
        } else {
            rememberedPage = page
        }
    }

    /**
     * Reports only a value that was applied to the ArticlePresenter. A value only remembered
     * before init is not reflected here.
     */
    fun isEntered() = isEntered

    /**
     * Like setPage, this stores the value for replay until the ArticlePresenter exists.
     */
    fun setEntered(value: Boolean) {
        if (articlePresenter != null) {
            articlePresenter?.isEntered = value
            isEntered = value
        } else {
            rememberedIsEntered = value
        }
    }

    fun onDownload() {
        callback.onDownload(articleIndex)
    }

    /**
     * Leaves the size unchanged when the issue has no size for this orientation.
     */
    private fun layoutSelf(orientation: ConcreteOrientation) {
        issue.size(orientation)?.let { view.setSize(it) }
    }

    fun scrollContainersStart() {
        articlePresenter?.scrollContainersStart()
    }
}
