/*
 * Routes touch gestures for one overlay to its presenter. The click bits are fixed in init from
 * the overlay's commands, subclasses add bits through overlayReceiveMask, and receiveMask joins
 * them only while the view is attached. getReceiver picks this manager when the mask check passes
 * and the event point lies in the visible overlay's bounds. Taps are forwarded to the presenter,
 * while drag and scale events are not handled here.
 */
package ru.syneren.interactive.view.android.overlay.base

import android.view.MotionEvent
import android.view.View
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.view.android.gesture.GestureReceiverConstants
import ru.syneren.interactive.view.android.gesture.GesturesReceiver
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.command.OverlayCommandId

/**Обрабатывает жесты*/
open class GesturesManager(private val overlay: Overlay,
                           private val presenter: OverlayPresenter,
                           private val view: View
) : GesturesReceiver {

    /**
     * This stays 0 in this class. Subclasses add their bits by overriding overlayReceiveMask.
     */
    protected open val overlayReceiveMask = 0
    /**
     * Bit 1 is set when a CLICK command exists and bit 2 for DOUBLE_CLICK. It is read from
     * commandsInfo once, at construction.
     */
    private var commonOverlayReceiveMask = 0

    init {
        if (overlay.commandsInfo.containsKey(OverlayCommandId.CLICK)) {
            commonOverlayReceiveMask = commonOverlayReceiveMask or 1
        }
        if (overlay.commandsInfo.containsKey(OverlayCommandId.DOUBLE_CLICK)) {
            commonOverlayReceiveMask = commonOverlayReceiveMask or 2
        }
    }

    override fun onSingleTap(event: MotionEvent) {
        presenter.onClick()
    }

    override fun onDoubleTap(event: MotionEvent) {
        presenter.onDoubleClick()
    }

    override fun handleEvent(startX: Float, startY: Float, previousX: Float, previousY: Float, timeDelta: Long, horDirection: Boolean, event: MotionEvent): Boolean {
        return false
    }

    override fun onScale(x: Float, y: Float, factor: Float): Boolean {
        return false
    }

    override fun onScaleEnd() {

    }

    /**
     * Final, so subclasses change only the overlay bits. For example, CLICK only with no subclass
     * bits gives 1 with the view attached and 0 when detached.
     */
    final override fun receiveMask(): Int {
        return if (view.parent != null) overlayReceiveMask or commonOverlayReceiveMask else 0
    }

    protected fun isPointInOverlayBounds(x: Int, y: Int, orientation: ConcreteOrientation): Boolean {
        // A missing bounds entry for the orientation counts as outside.
        val bounds = overlay.bounds[orientation]
        return bounds != null && overlay.visibleAttr.value && bounds.pointIn(x, y)
    }

    private fun isReceiver(mask: Int, event: MotionEvent, orientation: ConcreteOrientation): Boolean {
        return (GestureReceiverConstants.isReceiver(this, mask) && isPointInOverlayBounds(event.x.toInt(), event.y.toInt(), orientation)
                && overlay.visibleAttr.value)
    }

    open fun getReceiver(mask: Int, event: MotionEvent, orientation: ConcreteOrientation): GesturesReceiver? {
        return if (isReceiver(mask, event, orientation)) this else null
    }

    open fun drop() {

    }
}
