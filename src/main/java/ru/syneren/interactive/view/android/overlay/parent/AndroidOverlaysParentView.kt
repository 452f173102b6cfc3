/*
 * Takes its size from setSize and answers gesture queries by walking its children from last to
 * first, skipping any child not in the list given to setOverlayViews. It returns the first
 * receiver offered by an overlay's gestures manager, while isEmpty counts every child, listed or
 * not.
 */
package ru.syneren.interactive.view.android.overlay.parent

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.view.android.gesture.GesturesReceiver
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.interactive.view.overlay.parent.OverlaysParentView
import ru.syneren.napint.common.ConcreteOrientation

/**
 * The frame the overlay views of one article or container place themselves in (each adds itself
 * while visible). Gestures go to the topmost overlay in the layout that takes them.
 */
@SuppressLint("ViewConstructor")
class AndroidOverlaysParentView(
    presenter: OverlaysParentPresenter,
    context: Context
) : FrameLayout(context), OverlaysParentView {

    private var overlayViews: List<View> = emptyList()

    init {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    fun setOverlayViews(views: List<View>) {
        overlayViews = views
    }

    override fun setSize(size: ViewSize) {
        layoutParams = layoutParams.apply {
            width = size.width
            height = size.height
        }
    }

    override fun isEmpty(): Boolean = childCount == 0

    fun getReceiver(mask: Int, event: MotionEvent, orientation: ConcreteOrientation): GesturesReceiver? {
        // Later children are drawn on top, so scanning down from the last index lets the topmost
        // overlay win.
        for (index in childCount - 1 downTo 0) {
            val child = getChildAt(index)
            // A child added to the frame but absent from overlayViews never receives gestures;
            // with an empty list no child does.
            if (child !in overlayViews) continue
            (child as? GesturesManagerProvider)?.gesturesManager?.getReceiver(mask, event, orientation)?.let { return it }
        }
        return null
    }
}
