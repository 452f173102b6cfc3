/*
 * Handles overlay placement and fade animations for one Android view, adding it to and removing it
 * from the given root ViewGroup. setView must run before any other method, since the view is
 * lateinit.
 */
package ru.syneren.interactive.view.android.overlay.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import ru.syneren.interactive.bounds.ViewBounds
import kotlin.math.pow

class OverlayCore(private val rootView: ViewGroup) : AndroidOverlayView {

    companion object {
        /**
         * This cube-root-like curve rises fast: t = 0.125 gives about 0.50. outInterpolator
         * mirrors it, giving about 0.50 at t = 0.875.
         */
        private val inInterpolator: Interpolator = Interpolator { t -> t.toDouble().pow(.33).toFloat() }

        private val outInterpolator: Interpolator = Interpolator { t -> 1f - (1.0 - t.toDouble()).pow(.33).toFloat() }
    }

    private lateinit var view: View

    override fun animateShow(transitionDuration: Long) {
        view.alpha = 0f
        view.animate().alpha(1f).setInterpolator(inInterpolator).setDuration(transitionDuration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.alpha = 1f
            }
        }).start()
    }

    override fun animateHide(transitionDuration: Long, onEnd: () -> Unit) {
        view.alpha = 1f
        view.animate().alpha(0f).setInterpolator(outInterpolator).setDuration(transitionDuration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        }).start()
    }

    /**
     * Clearing the listener first keeps animateHide's onEnd from running on cancel. The
     * zero-length animation then restores full opacity.
     */
    override fun dropHideAnimation() {
        view.animate().setListener(null).cancel()
        view.animate().alpha(1f).setDuration(0).start()
    }

    override fun setBounds(bounds: ViewBounds) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // The view gets one pixel of extra margin on each side: bounds x 10, y 20, 100 by 50
            // become margins 9 and 19 and size 102 by 52. The cast relies on setView having
            // installed FrameLayout params.
            leftMargin = bounds.x - 1
            topMargin = bounds.y - 1
            width = bounds.width + 2
            height = bounds.height + 2
        }
        view.requestLayout()
    }

    override fun inLayout(): Boolean {
        return view.parent != null
    }

    override fun show() {
        view.alpha = 1f
    }

    override fun setView(view: View) {
        this.view = view
        view.layoutParams = FrameLayout.LayoutParams(0, 0)
    }

    override fun addInLayout() {
        rootView.addView(view)
    }

    override fun removeFromLayout() {
        rootView.removeView(view)
    }
}
