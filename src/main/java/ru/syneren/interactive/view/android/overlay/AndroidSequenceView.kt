/*
 * Shows a frame sequence overlay and turns touch drags and flings into horizontal and vertical
 * moves for its presenter. Touch events reach the gesture manager's handleEvent, which passes each
 * drag delta to the presenter and records samples in a VelocityTracker. On release the measured
 * speed starts an OverScroller fling, which a main-thread Handler steps until the scroller stops.
 * Layout, bounds and show/hide calls are all passed to a shared OverlayCore.
 */
package ru.syneren.interactive.view.android.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.overlay.impl.SequenceOverlay
import ru.syneren.interactive.view.android.SimpleAssetView
import ru.syneren.interactive.view.android.overlay.base.AndroidOverlayView
import ru.syneren.interactive.view.android.overlay.base.GesturesManager
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.android.overlay.base.OverlayCore
import ru.syneren.interactive.view.overlay.sequence.SequencePresenter
import ru.syneren.interactive.view.overlay.sequence.SequenceView

@SuppressLint("ViewConstructor")
class AndroidSequenceView (
        internal val presenter: SequencePresenter<Bitmap>,
        overlay: SequenceOverlay,
        context: Context,
        rootView: ViewGroup)
    : SimpleAssetView(context), AndroidOverlayView, SequenceView<Bitmap>, GesturesManagerProvider{

    private val overlayCore = OverlayCore(rootView)

    /**
     * Init blocks and property initializers run in declaration order, so overlayCore must be
     * declared above this block or setView would run against an uninitialized field.
     */
    init {setView(this)}

    val scroller = OverScroller(context)

    /**
     * Aborting finishes the scroller, so the next posted animationStep sees computeScrollOffset
     * false and stops re-posting.
     */
    override fun stopAnimation() = scroller.abortAnimation()

    override val gesturesManager = object : GesturesManager(overlay, presenter, this@AndroidSequenceView) {

        private val maximumVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity

        // Swipe bits when swiping is enabled, tap bit when tapping is enabled
        override val overlayReceiveMask: Int =
                (if (overlay.swipeEnabled) 12 else 0) or
                        (if (overlay.tapEnabled) 1 else 0)

        private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
        private var prevX = 0

        private val animationHandler = Handler(Looper.getMainLooper())
        private var animationRunnable: Runnable? = null

        // Feeds the presenter the change in scroller X since the last step, then re-posts itself
        // every 16 ms while the fling runs; for example currX 0, 40, 70 gives moves of 40 then 30.
        private fun animationStep() {
            if (scroller.computeScrollOffset()) {
                val dx = scroller.currX - prevX
                prevX = scroller.currX
                presenter.onHorMove(dx)
                animationRunnable = Runnable { animationStep() }.also {
                    animationHandler.postDelayed(it, 16)
                }
            }
        }

        override fun handleEvent(startX: Float, startY: Float, previousX: Float, previousY: Float, timeDelta: Long, horDirection: Boolean, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                presenter.onDown()
                velocityTracker.addMovement(event)
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                // Each coordinate is truncated to Int separately before subtracting, so a drag
                // from 10.9 to 12.2 yields 2.
                val dx = event.x.toInt() - previousX.toInt()
                val dy = event.y.toInt() - previousY.toInt()
                presenter.onHorMove(dx)
                presenter.onVerMove(dy)

                velocityTracker.addMovement(event)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                // Units of 1000 give pixels per second, capped at the platform's maximum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity.toFloat())

                // The fling starts at X 0, so prevX is reset to match before the first step.
                prevX = 0
                // The X limits are unbounded and Y stays at 0, so only horizontal momentum carries
                // on.
                scroller.fling(0, 0, velocityTracker.xVelocity.toInt(), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0)
                animationStep()
                // Clearing drops this gesture's samples so the next ACTION_DOWN starts a fresh
                // velocity estimate.
                velocityTracker.clear()
                presenter.onUp()
            }
            // Every event is reported as consumed, whatever its action.
            return true
        }

        override fun drop() {
            stopAnimation()
        }
    }

    // region [Show-hide overlay methods]

    override fun addInLayout() = overlayCore.addInLayout()

    override fun animateHide(transitionDuration: Long, onEnd: () -> Unit) = overlayCore.animateHide(transitionDuration, onEnd)

    override fun animateShow(transitionDuration: Long) = overlayCore.animateShow(transitionDuration)

    override fun dropHideAnimation() = overlayCore.dropHideAnimation()

    override fun inLayout(): Boolean = overlayCore.inLayout()

    override fun removeFromLayout() = overlayCore.removeFromLayout()

    override fun setBounds(bounds: ViewBounds) = overlayCore.setBounds(bounds)

    override fun setView(view: View) = overlayCore.setView(view)

    override fun show() = overlayCore.show()

    // endregion

}
