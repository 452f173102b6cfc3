/*
 * Hosts a container overlay's child overlays in a FrameLayout, nested inside a ZoomView when the
 * overlay offers horizontal or vertical scroll commands. Its gestures manager detects swipes from
 * the distance between a down and an up event and hands every event to the ZoomView. It resolves
 * hit tests by asking the child overlays parent view in content coordinates, falling back to its
 * own receiver. setState keeps the swipe bits of the receive mask in step with the current state
 * index. After the first layout pass the view scrolls to the overlay's start position for the
 * current orientation.
 */
package ru.syneren.interactive.view.android.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import ru.syneren.interactive.overlay.attr.impl.ProgressOverlayAttr
import ru.syneren.interactive.overlay.impl.ContainerOverlay
import ru.syneren.interactive.view.android.gesture.GesturesReceiver
import ru.syneren.interactive.view.android.overlay.base.AndroidOverlayView
import ru.syneren.interactive.view.android.overlay.base.GesturesManager
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.android.overlay.base.OverlayCore
import ru.syneren.interactive.view.android.overlay.parent.AndroidOverlaysParentView
import ru.syneren.interactive.view.android.widget.ZoomView
import ru.syneren.interactive.view.overlay.container.ContainerPresenter
import ru.syneren.interactive.view.overlay.container.ContainerView
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.command.OverlayCommandId

@SuppressLint("ViewConstructor")
class AndroidContainerView(
    private val presenter: ContainerPresenter,
    private val overlay: ContainerOverlay,
    private val currentApplicationConfiguration: ApplicationConfiguration,
    context: Context,
    rootView: ViewGroup,
    childOverlaysParentView: AndroidOverlaysParentView
) : FrameLayout(context), AndroidOverlayView by OverlayCore(rootView), ContainerView, GesturesManagerProvider {

    /**
     * setState sets and clears bits 4, 8, 0x10 and 0x20 here. It starts with the swipe bits of the
     * available swipe commands, so those swipes apply before the first setState. 12 is 8 or 4, the
     * horizontal swipe bits, and 48 is 0x20 or 0x10, the vertical ones.
     */
    private var stateOverlayReceiveMask = (if (overlay.commandsInfo.containsKey(OverlayCommandId.HOR_SWIPE)) 12 else 0) or
        (if (overlay.commandsInfo.containsKey(OverlayCommandId.VER_SWIPE)) 48 else 0)

    /**
     * Minimum travel in pixels between down and up for a swipe, converted from 100 dp; on a screen
     * with density 2 this is 200 px.
     */
    private val swipeDelta = context.dip(100)

    /**
     * Non-null only when the overlay has a scroll command; every zoom-related step below is
     * skipped when it is null.
     */
    val zoomView: ZoomView?

    init {
        setView(this)
        zoomView =
            if (overlay.commandsInfo.containsKey(OverlayCommandId.HOR_SCROLL) || overlay.commandsInfo.containsKey(OverlayCommandId.VER_SCROLL)) {
                // The inner FrameLayout uses wrap_content, so it takes the size of the child
                // overlays parent view rather than the container's.
                ZoomView(context).apply {
                    setHorizontalScrollingEnabled(this@AndroidContainerView.overlay.commandsInfo.containsKey(OverlayCommandId.HOR_SCROLL))
                    setVerticalScrollingEnabled(this@AndroidContainerView.overlay.commandsInfo.containsKey(OverlayCommandId.VER_SCROLL))
                    addView(FrameLayout(context).apply {
                        layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
                        addView(childOverlaysParentView)
                    })
                }
            } else null
    }

    /**
     * Declared between the two init blocks, so zoomView is already set when this object is built,
     * and the second init block sees it assigned.
     */
    override val gesturesManager = object: GesturesManager(overlay, presenter, this) {
        override val overlayReceiveMask: Int
            get() {
                // The swipe bits come from stateOverlayReceiveMask. The getter recomputes on every
                // read, so setState changes apply at once.
                return stateOverlayReceiveMask or
                        (if (zoomView != null) zoomView.receiveMask() else 0)
            }

        // Position of the last ACTION_DOWN in whole pixels, kept between calls so ACTION_UP can
        // measure the swipe.
        private var downX = 0
        private var downY = 0

        // Stops any running fling on the zoom view; nothing happens without one.
        override fun drop() {
            zoomView?.cancelFling()
        }

        // A swipe is judged on ACTION_UP from the distance to the recorded down point. With down
        // at x=500, up at x=250 and swipeDelta 200, deltaX is -250, so onHorSwipe(true) fires. A
        // diagonal gesture can fire both swipe callbacks. The event still goes to the zoom view,
        // and its answer is returned, or false without one.
        override fun handleEvent(
            startX: Float,
            startY: Float,
            previousX: Float,
            previousY: Float,
            timeDelta: Long,
            horDirection: Boolean,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x.toInt()
                    downY = event.y.toInt()
                }
                MotionEvent.ACTION_UP -> {
                    val deltaX = event.x.toInt() - downX
                    val deltaY = event.y.toInt() - downY
                    if (Math.abs(deltaX) >= swipeDelta) {
                        presenter.onHorSwipe(deltaX < 0)
                    }
                    if (Math.abs(deltaY) >= swipeDelta) {
                        presenter.onVerSwipe(deltaY < 0)
                    }
                }
            }
            return zoomView?.handleEvent(
                startX,
                startY,
                previousX,
                previousY,
                timeDelta,
                horDirection,
                event
            ) ?: false
        }

        // Makes a new event in child coordinates: a plain copy without a zoom view, otherwise the
        // zoom view's content-coordinate event, or null when it gives none. The overlay's bounds
        // origin is then subtracted, so (300, 400) with bounds at (100, 50) becomes (200, 350).
        // Missing bounds for the orientation also yield null.
        private fun MotionEvent.getChildEvent(orientation: ConcreteOrientation): MotionEvent? {
            val contentEvent = if (zoomView == null) {
                MotionEvent.obtain(this)
            } else {
                zoomView.getEventInContentCoordinates(this) ?: return null
            }
            val bounds = overlay.bounds[orientation]
            return if (bounds != null) {
                contentEvent.apply {
                    setLocation(this.x - bounds.x, this.y - bounds.y)
                }
            } else null
        }

        // Hidden overlays and points outside the bounds get no receiver. Otherwise the child
        // overlays are asked first; the converted event is recycled right after that lookup. A
        // null child answer, or an event that could not be converted, falls back to this manager's
        // own receiver.
        override fun getReceiver(
            mask: Int,
            event: MotionEvent,
            orientation: ConcreteOrientation
        ): GesturesReceiver? {
            return if (overlay.visibleAttr.value && isPointInOverlayBounds(
                    event.x.toInt(),
                    event.y.toInt(),
                    orientation
                )
            ) {
                event.getChildEvent(orientation)?.let { childEvent ->
                    childOverlaysParentView.getReceiver(mask, childEvent, orientation).also {
                        childEvent.recycle()
                    }
                } ?: super.getReceiver(mask, event, orientation)
            } else {
                null
            }
        }

    }

    init {
        // With a zoom view the child overlays are already inside it, so only the zoom view is
        // added here; otherwise the child parent view is added directly.
        zoomView?.let {
            addView(zoomView)
        } ?: kotlin.run {
            addView(childOverlaysParentView)
        }
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself first, so scrollStart runs only on the first layout
                // change.
                v!!.removeOnLayoutChangeListener(this)
                scrollStart()
            }

        })
    }

    override fun dropScrollerSize() {
        // Resets the zoom view to fill the container; without a zoom view nothing changes.
        zoomView?.let {
            it.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }
    }

    override fun setState(progress: Int) {
        // noProgress carries no state index, so the mask is left as it is.
        if (progress == ProgressOverlayAttr.noProgress) {
            return
        }

        // Index of the last state, or -1 when there are no states. With five states it is 4:
        // progress 0 without circular swiping clears 8 and sets 4, and progress 4 sets 8 and
        // clears 4. With one state, progress 0 clears both bits.
        val size = (overlay.currStates?.states?.size ?: 0) - 1

        // At the first and last state the swipe past the edge is masked out unless circular swiping is allowed
        if (overlay.commandsInfo.containsKey(OverlayCommandId.HOR_SWIPE)) {
            stateOverlayReceiveMask = if (progress == 0 && !overlay.allowCircularSwiping) {
                stateOverlayReceiveMask and 8.inv()
            } else {
                stateOverlayReceiveMask or 8
            }

            stateOverlayReceiveMask = if (progress == size && !overlay.allowCircularSwiping) {
                stateOverlayReceiveMask and 4.inv()
            } else {
                stateOverlayReceiveMask or 4
            }
        }

        if (overlay.commandsInfo.containsKey(OverlayCommandId.VER_SWIPE)) {
            stateOverlayReceiveMask = if (progress == 0 && !overlay.allowCircularSwiping) {
                stateOverlayReceiveMask and 0x20.inv()
            } else {
                stateOverlayReceiveMask or 0x20
            }
            stateOverlayReceiveMask = if (progress == size && !overlay.allowCircularSwiping) {
                stateOverlayReceiveMask and 0x10.inv()
            } else {
                stateOverlayReceiveMask or 0x10
            }
        }
    }


    override fun returnStartIfNeeded() {
        // When the configuration saves the page position, the current scroll is kept.
        if (!currentApplicationConfiguration.interactiveSavePagePosition) {
            scrollStart()
        }
    }

    override fun scrollStart() {
        if (zoomView != null) {
            // Applies only with a zoom view; a missing start position for the current orientation
            // throws because of the non-null assertion.
            overlay.startPositions[overlay.currentOrientation]!!.let {
                zoomView.setOffsetX(it.x)
                zoomView.setOffsetY(it.y)
            }
        }
    }

}
