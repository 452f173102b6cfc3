/*
 * Shows one article as a frame whose child is the page row for the current orientation, with the
 * overlay parent stacked above it. The constructor receives a map from each orientation to its
 * prebuilt page row and page views. setOrientationState swaps the children to the entry for the
 * new orientation, and assetView reads pages from the same map. addInLayout attaches the frame to
 * the root view, and gesture lookup goes to the overlay parent alone.
 */
package ru.syneren.interactive.view.android.article

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.jetbrains.anko.wrapContent
import ru.syneren.interactive.article.ArticleOrientationState
import ru.syneren.interactive.view.android.article.asset.AndroidArticleAssetView
import ru.syneren.interactive.view.android.gesture.GesturesReceiver
import ru.syneren.interactive.view.android.overlay.parent.AndroidOverlaysParentView
import ru.syneren.interactive.view.article.ArticlePresenter
import ru.syneren.interactive.view.article.ArticleView
import ru.syneren.napint.common.ConcreteOrientation

@SuppressLint("ViewConstructor")
class AndroidArticleView(
        private val presenter: ArticlePresenter<Bitmap>,
        activity: Activity,
        private val rootView: ViewGroup,
        private val overlayParentView: AndroidOverlaysParentView,
        private val orientationStateViews: Map<ConcreteOrientation, OrientationStateView>
):
        FrameLayout(activity),
        ArticleView<Bitmap> {

    init {
        // Wrap-content sizing lets the frame take its size from the page row it holds.
        layoutParams = LayoutParams(wrapContent, wrapContent)
    }

    /**
     * Stays null until the first setOrientationState call.
     */
    private var currOrientationStateView: OrientationStateView? = null

    class OrientationStateView(
            val assetsRoot: LinearLayout,
            val assetViews: List<AndroidArticleAssetView>
    )

    override fun setOrientationState(state: ArticleOrientationState) {
        /**
         * An orientation with no entry in the map gives null here, and the !! on the next step
         * then throws, so the map must cover every orientation the presenter sends.
         */
        currOrientationStateView = orientationStateViews[state.orientation]
        removeAllViews()
        addView(currOrientationStateView!!.assetsRoot)
        /**
         * The overlay parent is added last so it draws above the page row and is hit-tested first.
         */
        addView(overlayParentView)
    }

    override fun assetView(orientation: ConcreteOrientation, pageIndex: Int): AndroidArticleAssetView? {
        // An index outside the page list returns null, while an orientation missing from the map
        // throws.
        return orientationStateViews[orientation]!!.assetViews.getOrNull(pageIndex)
    }

    override fun addInLayout() {
        rootView.addView(this)
        rootView.requestLayout()
    }

    /**
     * Only the overlay parent is asked, so the result is its receiver, or null when it returns
     * none.
     */
    fun getReceiver(mask: Int, event: MotionEvent, orientation: ConcreteOrientation): GesturesReceiver? {
        val overlayReceiver = overlayParentView.getReceiver(mask, event, orientation)
        if (overlayReceiver != null) {
            return overlayReceiver
        }
        return null
    }

}
