/*
 * Builds the top-level interactive screen: a coloured frame with a centred loading label and,
 * above it, a full-size container for issue content. It sets the activity's orientation from what
 * the issue offers and starts downloads through the downloader. It also creates the issue view,
 * one article root view per presenter and menu views, and binds each to its presenter via
 * onCreateView. Clicks on the frame and gestures reported by issue views both go to the
 * interactive presenter.
 */
package ru.syneren.interactive.view.android.interactive

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import ru.syneren.interactive.view.android.R
import ru.syneren.interactive.view.android.article.AndroidArticleRootView
import ru.syneren.interactive.view.android.issue.AndroidIssueView
import ru.syneren.interactive.view.android.media.AndroidMediaManager
import ru.syneren.interactive.view.android.menu.AndroidMenuView
import ru.syneren.interactive.view.article.ArticleRootPresenter
import ru.syneren.interactive.view.interactive.InteractivePresenter
import ru.syneren.interactive.view.interactive.InteractiveView
import ru.syneren.interactive.view.issue.IssuePresenter
import ru.syneren.interactive.view.menu.MenuPresenter
import ru.syneren.library.download.Downloader
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.resources.base.ApplicationInfo

@SuppressLint("ViewConstructor")
class AndroidInteractiveView(
        private val presenter: InteractivePresenter<*, *>,
        private val activity: Activity,
        private val downloader: Downloader,
        private val applicationConfiguration: ApplicationConfiguration,
        private val applicationInfo: ApplicationInfo,
        private val resourceUrlsRenderer: ResourceUrlsRenderer,
        private val mediaManager: AndroidMediaManager
) : FrameLayout(activity), InteractiveView<Bitmap, String> {

    /**
     * This callback is passed into each issue view, and every gesture reported through it becomes
     * presenter.onGesture.
     */
    private val issueViewCallback = object : AndroidIssueView.Callback {
        override fun onGestureReceived() {
            presenter.onGesture()
        }
    }

    /**
     * Issue views attach here, above the loading label.
     */
    private val interactiveRoot: FrameLayout

    init {
        interactiveRoot = FrameLayout(context).apply {
            layoutParams = LayoutParams(matchParent, matchParent)
        }
        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // colour.
        backgroundColor = Color.parseColor(applicationConfiguration.interactiveBackgroundColor)
        // The label is added before interactiveRoot, so content in the root draws over it. The
        // label shows only where the root is empty or transparent.
        addView(TextView(context).apply {
            layoutParams = LayoutParams(wrapContent, wrapContent, Gravity.CENTER)
            textResource = R.string.loading
            textColor = Color.WHITE
            textSize = 21f
        })
        addView(interactiveRoot)
        setOnClickListener { presenter.onClick() }
    }

    override fun setScreenOrientation(issue: Issue) {
        // With both orientations the choice follows the user's rotation setting, and with only
        // landscape it is landscape by sensor. Every other case falls to portrait by sensor,
        // including an issue with neither flag.
        activity.requestedOrientation = when {
            issue.hasLand && issue.hasPort -> ActivityInfo.SCREEN_ORIENTATION_USER
            issue.hasLand -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun startDownloadIssue(issueId: Long) {
        downloader.launchStartIssueDownload(issueId)
    }

    override fun createIssueViewWithArticleRootViews(
            issuePresenter: IssuePresenter<Bitmap>,
            articleRootPresenters: List<ArticleRootPresenter<Bitmap, String>>): Pair<AndroidIssueView, List<AndroidArticleRootView>> {

        // The issue view gets interactiveRoot as the container it is placed into.
        val issueView = AndroidIssueView(
                issuePresenter,
                activity,
                interactiveRoot,
                issueViewCallback)

        // Every article root view is given issueView.articlesRoot, so the issue view must exist
        // before this mapping runs. Each article presenter is bound to its view right after
        // construction, in list order.
        val articleViews = articleRootPresenters.map {
            AndroidArticleRootView(
                    it,
                    activity,
                    issueView.articlesRoot,
                    applicationConfiguration,
                    applicationInfo,
                    resourceUrlsRenderer,
                    mediaManager).apply {
                it.onCreateView(this)
            }
        }

        // The issue presenter is bound only after all article root views are created and bound.
        issuePresenter.onCreateView(issueView)

        return Pair(issueView, articleViews)
    }

    /**
     * The parameter presenter shadows the class's own presenter. Inside this method, and in the
     * apply block, presenter means the menu presenter.
     */
    override fun createMenuView(presenter: MenuPresenter<Bitmap>, fromBookmarks: Boolean): AndroidMenuView {
        return AndroidMenuView(
                presenter,
                context,
                this,
                fromBookmarks,
                applicationInfo
        ).apply {
            presenter.onCreateView(this)
        }
    }

}
