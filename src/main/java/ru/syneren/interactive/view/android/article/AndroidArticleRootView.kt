/*
 * Hosts an interactive article inside a FrameLayout: a content root wraps a ZoomView, and the
 * ZoomView reports page changes and left/top scroll edges back to the ArticleRootPresenter. The
 * presenter drives the view through ArticleRootView. It sets the size, the layout and scroll type
 * and the screen orientation, and it shows a downloading screen with a preview image and a
 * progress bar, then hides it. The view also builds child views: createOverlaysParentView turns
 * overlay presenters into matching Android overlay views, recursing into containers.
 * createArticleView builds one LinearLayout of asset views per orientation for AndroidArticleView.
 * getReceiver maps touches into content coordinates and picks the article view or the zoom view to
 * handle them.
 */
package ru.syneren.interactive.view.android.article

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.bumptech.glide.Glide

import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.horizontalProgressBar
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.kodein.di.erased.instance

import ru.syneren.di.di
import ru.syneren.interactive.article.Article
import ru.syneren.interactive.article.ArticleOrientationState
import ru.syneren.interactive.bounds.ViewSize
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
import ru.syneren.interactive.view.android.R
import ru.syneren.interactive.view.android.article.asset.AndroidArticleAssetView
import ru.syneren.interactive.view.android.gesture.GestureReceiverConstants
import ru.syneren.interactive.view.android.gesture.GesturesReceiver
import ru.syneren.interactive.view.android.media.AndroidMediaManager
import ru.syneren.interactive.view.android.overlay.AndroidAudioView
import ru.syneren.interactive.view.android.overlay.AndroidButtonView
import ru.syneren.interactive.view.android.overlay.AndroidContainerView
import ru.syneren.interactive.view.android.overlay.AndroidHyperlinkView
import ru.syneren.interactive.view.android.overlay.AndroidImagePanView
import ru.syneren.interactive.view.android.overlay.AndroidNapImageView
import ru.syneren.interactive.view.android.overlay.AndroidPanoramaView
import ru.syneren.interactive.view.android.overlay.AndroidSequenceView
import ru.syneren.interactive.view.android.overlay.AndroidVideoView
import ru.syneren.interactive.view.android.overlay.AndroidWebView
import ru.syneren.interactive.view.android.overlay.parent.AndroidOverlaysParentView
import ru.syneren.interactive.view.android.utils.isDestroyedCompat
import ru.syneren.interactive.view.android.widget.ZoomView
import ru.syneren.interactive.view.article.ArticleAssetPresenter
import ru.syneren.interactive.view.article.ArticlePresenter
import ru.syneren.interactive.view.article.ArticleRootPresenter
import ru.syneren.interactive.view.article.ArticleRootView
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.interactive.view.overlay.audio.AudioPresenter
import ru.syneren.interactive.view.overlay.button.ButtonPresenter
import ru.syneren.interactive.view.overlay.container.ContainerPresenter
import ru.syneren.interactive.view.overlay.hyperlink.HyperlinkPresenter
import ru.syneren.interactive.view.overlay.image.ImagePresenter
import ru.syneren.interactive.view.overlay.imagePan.ImagePanPresenter
import ru.syneren.interactive.view.overlay.panorama.PanoramaPresenter
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.interactive.view.overlay.parent.OverlaysParentView
import ru.syneren.interactive.view.overlay.sequence.SequencePresenter
import ru.syneren.interactive.view.overlay.video.VideoPresenter
import ru.syneren.interactive.view.overlay.web.WebPresenter
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.Preview
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.log.KLogging
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleLayoutType
import ru.syneren.napint.common.article.ArticleScrollType

/**
 * Lint's ViewConstructor check is suppressed because the only constructor takes presenters and
 * services, so this view can be created only in code and never inflated from XML.
 */
@SuppressLint("ViewConstructor")
class AndroidArticleRootView(

        private val presenter: ArticleRootPresenter<Bitmap, *>,
        private val activity: Activity,
        private val rootView: ViewGroup,
        private val currentApplicationConfiguration: ApplicationConfiguration,
        private val applicationInfo: ApplicationInfo,
        private val resourceUrlsRenderer: ResourceUrlsRenderer,
        private val mediaManager: AndroidMediaManager

) : FrameLayout(activity), ArticleRootView<Bitmap> {

    /**
     * Resolved from the global Kodein container; used only by displayPreview to find the current
     * magazine id.
     */
    private val magazinesDao: MagazinesDao by di.instance()

    /**
     * Stays null until showDownloading builds the downloading screen, so displayProgress does
     * nothing before that.
     */
    private var progressView: ProgressBar? = null
    /**
     * Assigned only inside showDownloading, so displayPreview throws
     * UninitializedPropertyAccessException if it runs before showDownloading.
     */
    private lateinit var previewView: ImageView
    /**
     * Holds the downloading screen so that hideDownloadingView can remove it from contentRootView.
     */
    private var downloadingView: View? = null

    private val contentRootView: FrameLayout
    /**
     * Only leftEdge and topEdge are passed on, as horizontal and vertical scroll positions; right
     * and bottom edges and both zoom scales are ignored here.
     */
    private val onScrollListener = ZoomView.OnScrollListener { leftEdge, topEdge, rightEdge, bottomEdge, verticalZoomScale, horizontalZoomScale ->
        presenter.onHorScroll(leftEdge)
        presenter.onVerScroll(topEdge)
    }
    /**
     * Public so that AndroidArticleView and gesture routing can share the same zoom and scroll
     * container.
     */
    val zoomView: ZoomView

    init {
        // Zoom is allowed or blocked and capped by the application configuration; the max scale
        // comes from maxZoomLevel.
        this.zoomView = ZoomView(context).apply {
            setOnPageChangeListener(object : ZoomView.OnPageChangeListener {
                override fun onPageChange(newPageIndex: Int) {
                    presenter.onPageChange(newPageIndex)

                    // logger comes from the KLogging companion object.
                    logger.info { "page=$newPageIndex" }
                }
            })
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            setZoomEnabled(currentApplicationConfiguration.isZoomEnabled)
            setMaxScale(currentApplicationConfiguration.maxZoomLevel)
            setOnScrollListener(onScrollListener)
        }

        // The intermediate frame keeps the ZoomView and the downloading overlay as siblings, so
        // the overlay can be added and removed without touching the ZoomView.
        contentRootView = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            addView(zoomView)
        }

        // Starts at zero width and height; the view takes space only after setSize replaces these
        // values.
        layoutParams = FrameLayout.LayoutParams(0, 0)
        addView(contentRootView)
    }

    override fun setPage(page: Int, animated: Boolean) {
        zoomView.setPage(page, animated)
    }

    /**
     * Resets the zoom to 1.0, with a zero pivot and no animation.
     */
    override fun dropScale() {
        zoomView.setScale(1.0f, 0, 0, false)
    }

    /**
     * The bar's max is 100, so a value of 40 fills 40% of it.
     */
    override fun displayProgress(progressInPercents: Int) {
        progressView?.progress = progressInPercents
    }

    /**
     * Only one scroll axis is ever on: HOR turns on horizontal scrolling and turns off vertical
     * scrolling, VER does the reverse.
     */
    override fun setLayoutType(layoutType: ArticleLayoutType) {
        zoomView.setHorizontalScrollingEnabled(layoutType == ArticleLayoutType.HOR)
        zoomView.setVerticalScrollingEnabled(layoutType == ArticleLayoutType.VER)
    }

    /**
     * Any scroll type other than PAGING turns paging off.
     */
    override fun setScrollType(scrollType: ArticleScrollType) {
        zoomView.setPagingEnabled(scrollType == ArticleScrollType.PAGING)
    }

    /**
     * Picks the activity's requested orientation from the orientations the article provides.
     */
    override fun setOrientation(article: Article) {
        val contain = article.orientationStates.containsKey(ConcreteOrientation.LAND) &&
                article.orientationStates.containsKey(ConcreteOrientation.PORT)

        // The free USER mode is kept only when the article has both LAND and PORT and the activity
        // is already in USER mode. Example: both states while the activity is locked to portrait
        // falls to the when below, and LAND is checked first, so the result is SENSOR_LANDSCAPE.
        val orientation = if (contain && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER)
            ActivityInfo.SCREEN_ORIENTATION_USER
        else
            when (true) {
                // `when (true)` takes the first branch whose condition holds, so landscape wins
                // over portrait; an article with neither state gets USER.
                article.orientationStates.containsKey(ConcreteOrientation.LAND) -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                article.orientationStates.containsKey(ConcreteOrientation.PORT) -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                else -> ActivityInfo.SCREEN_ORIENTATION_USER
            }

        activity.requestedOrientation = orientation
    }

    /**
     * Cancels any Glide request bound to this root view before starting a new load into
     * previewView.
     */
    override fun displayPreview(preview: Preview) {
        Glide.clear(this)
        val id = preview.id
        val issueId = preview.issueId
        val magazine = magazinesDao.current()
        // With no current magazine the magazine id falls back to 0 when building the cover URL.
        val cover = resourceUrlsRenderer.cover(id, issueId, magazine?.id ?: 0)
        // Skips the load once the activity is destroyed, so Glide is not started for a dead
        // activity.
        if (!activity.isDestroyedCompat()) {
            Glide.with(context)
                    .load(cover)
                    .into(previewView)
        }
    }

    /**
     * Builds the downloading screen with Anko: a full-size preview image under a dimmed column
     * that holds the label, the bold article title and a 0–100 progress bar.
     */
    override fun showDownloading(articleTitle: String) {
        downloadingView = activity.UI {

            frameLayout {

                // Width and height are replaced with matchParent right after the wrapContent
                // values, so the screen fills contentRootView.
                layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = matchParent
                    height = matchParent
                }

                previewView = imageView {

                    layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                        width = matchParent
                        height = matchParent
                    }
                }
                verticalLayout {

                    backgroundResource = R.color.downloadingBlackout
                    topPadding = dip(100)
                    horizontalPadding = dip(20)

                    textView(R.string.downloadingArticle) {

                        textSizeDimen = R.dimen.downloadingText
                        textColorResource = R.color.downloading
                    }

                    textView {

                        textSizeDimen = R.dimen.downloadingText
                        textColorResource = R.color.downloading
                        setTypeface(null, Typeface.BOLD)
                        text = articleTitle
                    }

                    // Stored so that displayProgress can update it later.
                    progressView = horizontalProgressBar {

                        max = 100
                        // progressTintList exists only from API 21, so older devices keep the
                        // default bar colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            progressTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.accent))
                        }

                        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                                .apply { topMargin = dip(5) }
                    }

                }
            }
        }.view!!

        // The screen is added after the ZoomView, so it draws on top of the article content.
        contentRootView.addView(downloadingView)

        // Runs only after previewView has been assigned above, so a later displayPreview has an
        // image view to load into.
        presenter.loadBackgroundImage()
    }

    /**
     * This view is attached to rootView only through this call, not at construction.
     */
    override fun addInLayout() {
        rootView.addView(this)
    }

    /**
     * Does nothing if showDownloading never ran; the references are kept after removal.
     */
    override fun hideDownloadingView() {
        downloadingView?.also { contentRootView.removeView(it) }
    }

    /**
     * layoutParams is the one assigned in init, so it is never null here.
     */
    override fun setSize(size: ViewSize) {
        with(layoutParams) {
            width = size.width
            height = size.height

            // requestLayout and postDelayed belong to this view, not to the LayoutParams receiver
            // of `with`.
            requestLayout()

            // Waits 500 ms after the layout request before asking the ZoomView to invalidate its
            // page, so the new size has a chance to apply first.
            postDelayed({ zoomView.invalidatePage() }, 500)
        }
    }

    /**
     *   Creates the parent overlays view and the views of its child overlays
     */
    override fun createOverlaysParentView(parentPresenter: OverlaysParentPresenter,
                                          overlaysPresenters: List<OverlayPresenter>
    ): AndroidOverlaysParentView {

        val parentView = AndroidOverlaysParentView(parentPresenter, activity)
        // The parent presenter gets its view before any child view exists; the children are
        // attached at the end through setOverlayViews.
        parentPresenter.onCreateView(parentView)

        // Inside this lambda `presenter` is the overlay presenter and hides the root presenter
        // field. Each branch casts it to the presenter type for the overlay's class, so a
        // mismatched pair throws ClassCastException.
        val childViews = overlaysPresenters.map { presenter ->

            val overlay = presenter.overlay

            when (overlay) {

                is AudioOverlay -> (presenter as AudioPresenter<Bitmap>).run {

                    // Each child view gets parentView as its parent and is given to its presenter
                    // through onCreateView right after construction.
                    AndroidAudioView(this, overlay, activity, parentView).also { onCreateView(it) }
                }
                is ButtonOverlay -> (presenter as ButtonPresenter<Bitmap>).run {

                    AndroidButtonView(this, overlay, activity, parentView).also { onCreateView(it) }
                }
                is ContainerOverlay -> (presenter as ContainerPresenter).run {

                    // Containers recurse: the nested presenters get their own
                    // AndroidOverlaysParentView, built by this same method, which the container
                    // view then wraps.
                    val childOverlaysView: AndroidOverlaysParentView = createOverlaysParentView(
                            childOverlaysParentPresenter,
                            childOverlaysParentPresenter.getOverlayPresenters()
                    )
                    this.childOverlaysParentPresenter.onCreateView(childOverlaysView)

                    AndroidContainerView(this, overlay, currentApplicationConfiguration, activity, parentView, childOverlaysView).also { onCreateView(it) }
                }
                is HyperlinkOverlay -> (presenter as HyperlinkPresenter).run {

                    AndroidHyperlinkView(this, overlay, activity, parentView).also { onCreateView(it) }
                }
                is ImageOverlay -> (presenter as ImagePresenter<Bitmap>).run {

                    AndroidNapImageView(this, overlay, activity, parentView).also { onCreateView(it) }
                }
                is ImagePanOverlay -> (presenter as ImagePanPresenter<Bitmap>).run {

                    AndroidImagePanView(this, overlay, activity, parentView).also { onCreateView(it) }

                }
                is SequenceOverlay -> (presenter as SequencePresenter<Bitmap>).run {

                    AndroidSequenceView(this, overlay, activity, parentView).also { onCreateView(it) }
                }
                is PanoramaOverlay -> (presenter as PanoramaPresenter).run {

                    AndroidPanoramaView(this, overlay, activity, parentView).also { onCreateView(it) }
                }
                is VideoOverlay -> (presenter as VideoPresenter).run {

                    // Video views also get the shared media manager, and web views get the
                    // application info.
                    AndroidVideoView(this, overlay, activity, parentView, mediaManager).also { onCreateView(it) }
                }
                is WebOverlay -> (presenter as WebPresenter<String>).run {

                    AndroidWebView(this, overlay, activity, parentView, applicationInfo).also { onCreateView(it) }
                }

                else -> null
            }

        }.filterNotNull()

        // Keeps the order of overlaysPresenters, minus dropped entries.
        parentView.setOverlayViews(childViews)

        return parentView
    }

    /**
     * Builds one content layout per orientation and hands them all, with the shared zoomView, to a
     * new AndroidArticleView.
     */
    override fun createArticleView(articlePresenter: ArticlePresenter<Bitmap>,
                                   assetPresenters: Map<ConcreteOrientation, List<ArticleAssetPresenter<Bitmap>>>,
                                   orientationStates: Map<ConcreteOrientation, ArticleOrientationState>,
                                   overlaysParentView: OverlaysParentView
    ): AndroidArticleView {

        // The inner `assetPresenters` and `presenter` hide the parameter and the field of the same
        // names.
        val assetViews = assetPresenters.map { (orientation, assetPresenters) ->

            val layoutType = orientationStates[orientation]!!.layoutType

            val assetViews = assetPresenters.map { presenter ->

                AndroidArticleAssetView(presenter, context).also { presenter.onCreateView(it) }

            }

            // The scrolling axis wraps its content and the other axis fills the parent. Example:
            // HOR gives width wrapContent and height matchParent with children laid out
            // horizontally.
            val contentView = LinearLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                        if (layoutType == ArticleLayoutType.HOR) wrapContent else matchParent,
                        if (layoutType == ArticleLayoutType.VER) wrapContent else matchParent
                )
                // This `when` has no else, so it must cover every ArticleLayoutType value.
                this.orientation = when (layoutType) {
                    ArticleLayoutType.HOR -> LinearLayout.HORIZONTAL
                    ArticleLayoutType.VER -> LinearLayout.VERTICAL
                }

                assetViews.forEach {
                    addView(it)
                }
            }

            orientation to AndroidArticleView.OrientationStateView(contentView, assetViews)

        }.toMap()

        // The cast requires overlaysParentView to be the Android type built by
        // createOverlaysParentView; any other implementation throws ClassCastException.
        val articleView = AndroidArticleView(articlePresenter, activity, zoomView, overlaysParentView as AndroidOverlaysParentView, assetViews)
        articlePresenter.onCreateView(articleView)

        return articleView
    }

    /**
     * Returns the view that should take a touch gesture for the given mask, or null when none
     * should.
     */
    fun getReceiver(mask: Int, event: MotionEvent, orientation: ConcreteOrientation): GesturesReceiver? {

        // No gesture goes to the article while the presenter says its content cannot be shown.
        if (!presenter.canShowContent) {
            return null
        }

        // A null event here means there is no content-space event to route, so the result is null.
        val contentEvent = zoomView.getEventInContentCoordinates(event)

        val result = if (contentEvent != null) {
            // The article view is asked first, with the event already in content coordinates.
            val receiver = (presenter.articlePresenter?.view as? AndroidArticleView)?.getReceiver(mask, contentEvent, orientation)
            // The content event is recycled as soon as the article view has used it, so nothing
            // called above may keep a reference to it.
            contentEvent.recycle()

            when {
                receiver != null -> receiver
                // Falls back to the ZoomView itself only when GestureReceiverConstants accepts it
                // for this mask.
                GestureReceiverConstants.isReceiver(zoomView, mask) -> zoomView
                else -> null
            }
        } else {
            null
        }

        return result
    }

    /**
     * Supplies the `logger` used for page change messages.
     */
    companion object : KLogging()
}
