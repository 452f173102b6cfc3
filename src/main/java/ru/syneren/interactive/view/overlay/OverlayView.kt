/*
 * Operations the presenter needs from a platform view: bounds, layout membership, showing, and
 * animated hide with an end callback.
 */
package ru.syneren.interactive.view.overlay

import ru.syneren.interactive.bounds.ViewBounds

interface OverlayView {
    fun setBounds(bounds: ViewBounds)
    fun animateShow(transitionDuration: Long)
    fun animateHide(transitionDuration: Long, onEnd: () -> Unit)
    fun addInLayout()
    fun removeFromLayout()
    fun inLayout(): Boolean
    fun dropHideAnimation()
    fun show()
}
