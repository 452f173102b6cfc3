/*
 * Builds a search result row with Anko: a preview image, a title, a description and a slot where
 * an action view and a progress view overlap. createView must run before anything else, because it
 * fills every lateinit view and dimension that the state setter, onTopDeltaChange and
 * onIssueProgressChange read. The state setter decides whether the action view or the progress
 * view shows. onTopDeltaChange blends the preview size and the margins between a maximized and a
 * minimized layout, and it moves or hides an optional pinned view. Progress updates reach the bar
 * only in the states that show it.
 */
package ru.syneren.library.view.android.view.search

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import kotlin.math.abs

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignBottom
import org.jetbrains.anko.alignLeft
import org.jetbrains.anko.alignRight
import org.jetbrains.anko.alignTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

import ru.syneren.interactive.view.android.utils.marginLayoutParams
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.serifMedium
import ru.syneren.library.view.android.view.issue.ActionUI
import ru.syneren.library.view.android.view.issue.PreviewSize
import ru.syneren.library.view.android.view.issue.view.CanSuspend
import ru.syneren.library.view.android.view.issue.view.CanSuspendOrOpen
import ru.syneren.library.view.android.view.issue.view.CanWait
import ru.syneren.library.view.android.view.issue.view.IssueUIState
import ru.syneren.library.view.android.view.issue.view.ProgressUI

/**
 * When fixHeightAfterLayout is true, the outer frame keeps the height it gets on its first layout,
 * so shrinking the content later does not shrink the row.
 */
class SearchIssueUI(
    private val fixHeightAfterLayout: Boolean
): SearchIssueUIBinding, AnkoComponent<Context> {
    override lateinit var previewSize: PreviewSize
    override lateinit var previewView: ImageView
    override lateinit var titleView: TextView
    override lateinit var descriptionView: TextView
    override lateinit var actionView: View
    override lateinit var actionRoot: View
    override lateinit var progressRoot: FrameLayout

    /**
     * The minimized values are read from resources in createView; onTopDeltaChange shrinks the
     * preview toward them.
     */
    private var minimizedPreviewHeight = 0
    private var minimizedPreviewVerticalMargin = 0

    /**
     * Preview margins in the full layout; createView applies them first, and onTopDeltaChange
     * blends back toward them.
     */
    private var maximizedPreviewTopMargin = 0
    private var maximizedPreviewBottomMargin = 0

    /**
     * Starts true to match the description's initial alpha of 1, so the first call with true does
     * not animate.
     */
    private var isDescriptionShowed = true

    private lateinit var rootView: ViewGroup
    private var contentRoot: View? = null

    override val progressUI = ProgressUI<ViewGroup>()
    override val actionUI = ActionUI()

    /**
     * The setter touches lateinit views, so assigning it before createView throws
     * UninitializedPropertyAccessException. The initial CanWait value does not run the setter;
     * createView assigns it again for that reason.
     */
    override var state: IssueUIState = CanWait
        set(value) {
            actionUI.state = value
            progressRoot.visibility = when(value) {
                CanSuspend, CanSuspendOrOpen -> View.VISIBLE
                else -> View.GONE
            }
            actionView.visibility = when(value) {
                // The action view becomes INVISIBLE rather than GONE, so it stays in the layout
                // behind the progress view and keeps its place in the frame.
                CanSuspend, CanSuspendOrOpen -> View.INVISIBLE
                else -> View.VISIBLE
            }
            field = value
        }

    override fun createView(ui: AnkoContext<Context>): ViewGroup = with(ui) {
        // Dimensions are resolved before any views are built, because the lparams blocks below and
        // onTopDeltaChange depend on them.
        previewSize = PreviewSize(
            dimen(R.dimen.bookmarkPreviewWidth),
            dimen(R.dimen.bookmarkPreviewHeight)
        )

        minimizedPreviewHeight = dimen(R.dimen.minimizedSearchPreviewHeight)
        minimizedPreviewVerticalMargin = dimen(R.dimen.minimizedSearchPreviewVerticalMargin)

        maximizedPreviewTopMargin = dimen(R.dimen.searchHorizontalMargin)
        maximizedPreviewBottomMargin = dip(21)

        frameLayout {
            relativeLayout {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(200))

                previewView = imageView {
                    id = R.id.previewView
                    // A grey placeholder fill shows until an image is set.
                    backgroundColor = 0xFFCCCCCC.toInt()
                }.lparams {
                    // The preview starts at the maximized margins; onTopDeltaChange later blends
                    // these toward minimizedPreviewVerticalMargin.
                    topMargin = maximizedPreviewTopMargin
                    bottomMargin = maximizedPreviewBottomMargin
                    leftMargin = dimen(R.dimen.searchHorizontalMargin)
                    width = previewSize.width
                    height = previewSize.height
                }

                titleView = textView {
                    id = R.id.titleView
                    textResource = R.string.loading
                    maxLines = 2
                    typeface = serifMedium
                    textSize = 17F
                    textColor = Color.BLACK
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams {
                    // The title hangs from the preview's top edge, and the description and the
                    // action slot line up against it.
                    rightOf(previewView)
                    alignTop(previewView)
                    leftMargin = dip(22)
                    rightMargin = dimen(R.dimen.searchHorizontalMargin)
                    width = matchParent
                    height = wrapContent
                }

                descriptionView = textView {
                    textResource = R.string.loading
                    textSize = 11F
                    textColor = Color.BLACK
                    maxLines = 3
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams {
                    below(titleView)
                    rightOf(previewView)
                    alignLeft(titleView)
                    alignRight(titleView)
                    // The description is bounded above by the title and below by the preview's
                    // bottom edge, so it only gets the space left between them; maxLines and the
                    // ellipsis trim any overflow.
                    alignBottom(previewView)
                    topMargin = dip(18)
                    width = matchParent
                    height = wrapContent
                }

                // The action view and the progress view share this frame, and the progress view
                // sits at the right edge; the state setter makes only one of them visible.
                frameLayout {
                    actionView = include(actionUI::createView).lparams {
                        width = dimen(R.dimen.actionWidth)
                        height = dimen(R.dimen.actionHeight)
                    }

                    progressRoot = include(progressUI::createView).lparams{
                        gravity = Gravity.RIGHT
                        width = wrapContent
                        height = wrapContent
                    }
                }.lparams {
                    // The slot sits in the bottom right corner beside the preview.
                    // onTopDeltaChange raises it through bottomMargin to center it when the
                    // preview is minimized.
                    alignBottom(previewView)
                    alignRight(titleView)
                    width = dimen(R.dimen.actionWidth)
                    height = dimen(R.dimen.actionHeight)
                }.also {
                    actionRoot = it
                }
            }.lparams {
                // Gravity BOTTOM keeps the content at the bottom of the outer frame once that
                // frame's height is frozen and the content grows shorter.
                gravity = Gravity.BOTTOM

                width = matchParent
                height = wrapContent
            }.also {
                contentRoot = it
            }
        }.also {
            // keep the height measured on the first layout
            if (fixHeightAfterLayout)
                // The listener removes itself on its first call, so it runs only once. It then
                // copies the measured height into layoutParams, which turns wrap-content into a
                // fixed height.
                it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        it.layoutParams.height = it.height
                        it.requestLayout()
                    }
                })
        }.also {
            rootView = it
            // This runs the setter on the finished views, showing the action view and hiding the
            // progress root.
            state = CanWait
        }
    }

    /**
     * Only alpha changes, so the description keeps its space in the layout while hidden.
     */
    private fun setDescriptionShowed(flag: Boolean) {
        if (flag != isDescriptionShowed) {
            descriptionView.animate()
                .alpha(if (flag) 1F else 0F)
                .setDuration(300)
                .start()
            isDescriptionShowed = flag
        }
    }

    /**
     * A negative topVisibleOffset shrinks the row toward its minimized form; zero or more restores
     * the full size. Example: preview height 120, minimizedPreviewHeight 60, offset -30 gives
     * height 90 and alpha (120-90)/(120-60) = 0.5, so every blended value is halfway. At -60 or
     * below, the height clamps at 60 and alpha is 1.
     */
    override fun onTopDeltaChange(topVisibleOffset: Int, pinnedRoot: ViewGroup?) {
        var newImageViewWidth = 0
        var newImageViewHeight = 0

        // These are the margin amounts the preview loses as it goes from maximized to minimized.
        val topMarginDiff = maximizedPreviewTopMargin - minimizedPreviewVerticalMargin
        val bottomMarginDiff = maximizedPreviewBottomMargin - minimizedPreviewVerticalMargin

        if (topVisibleOffset < 0) {
            setDescriptionShowed(false)
            if (pinnedRoot != null) {
                pinnedRoot.marginLayoutParams!!.topMargin = 0
                pinnedRoot.requestLayout()
            }

            // The width follows the height through this ratio, so the preview keeps its
            // proportions while it shrinks.
            val aspectRatio = previewSize.height.toFloat() / previewSize.width

            newImageViewHeight = (previewSize.height - abs(topVisibleOffset))
                .coerceAtLeast(minimizedPreviewHeight)
            newImageViewWidth = (newImageViewHeight / aspectRatio).toInt()

            // centering relative to preview image
            val titleViewTopMargin = (minimizedPreviewHeight - titleView.height) / 2
            val actionViewBottomMargin = (minimizedPreviewHeight - actionView.height) / 2
            // The right padding equals the action's width, so the one-line title stays clear of
            // the action slot.
            val actionViewHorizontalMargin = actionView.width


            val alpha =
                (previewSize.height - newImageViewHeight).toFloat() / (previewSize.height - minimizedPreviewHeight)

            titleView.maxLines = 1
            titleView.marginLayoutParams!!.topMargin = (titleViewTopMargin * alpha).toInt()
            titleView.rightPadding = (actionViewHorizontalMargin * alpha).toInt()
            titleView.requestLayout()
            actionRoot.marginLayoutParams!!.bottomMargin = (actionViewBottomMargin * alpha).toInt()
            actionRoot.requestLayout()


            // Preview margins use the reverse weight: maximized at alpha 0, minimized at alpha 1.
            val reversedAlpha = 1 - alpha
            val imageViewTopMarginDiff = (topMarginDiff * reversedAlpha).toInt()
            val imageViewBottomMarginDiff = (bottomMarginDiff * reversedAlpha).toInt()

            previewView.marginLayoutParams!!.topMargin = minimizedPreviewVerticalMargin + imageViewTopMarginDiff
            previewView.marginLayoutParams!!.bottomMargin = minimizedPreviewVerticalMargin + imageViewBottomMarginDiff
            previewView.requestLayout()
        } else {
            if (pinnedRoot != null) {
                // The pinned view slides with the offset. Example: height 50 and offset 20 give
                // -30; an offset of 0 gives -50, fully above; offsets of 50 or more give 0.
                pinnedRoot.marginLayoutParams!!.topMargin =
                    (topVisibleOffset - pinnedRoot.height).coerceIn(-pinnedRoot.height..0)
                pinnedRoot.requestLayout()
            }

            setDescriptionShowed(true)
            newImageViewWidth = previewSize.width
            newImageViewHeight = previewSize.height

            // Only the title margin and the action margin are reset here; the preview margins are
            // left as they were last set.
            titleView.maxLines = 2
            titleView.marginLayoutParams!!.topMargin = 0
            titleView.requestLayout()
            actionRoot.marginLayoutParams!!.bottomMargin = 0
            actionRoot.requestLayout()
        }

        previewView.marginLayoutParams!!.apply {
            width = newImageViewWidth
            height = newImageViewHeight
        }

        previewView.requestLayout()

        // The threshold is the total pixels the row can shrink. Example: margin diffs 10 and 13
        // plus a height shrink of 60 give -83, so the pinned view is GONE for offsets from -83 to
        // 0 and VISIBLE outside that range.
        val goneThreshold = -(topMarginDiff + bottomMarginDiff + (previewSize.height - minimizedPreviewHeight))
        pinnedRoot?.visibility = if (topVisibleOffset in goneThreshold..0) View.GONE else View.VISIBLE
    }

    override fun onIssueProgressChange(progressInPercents: Int) {
        // -1 is ignored, and the bar changes only in the states where the state setter shows the
        // progress root.
        if (progressInPercents != -1 && (state == CanSuspend || state == CanSuspendOrOpen))
            progressUI.bar.progress = progressInPercents
    }
}
