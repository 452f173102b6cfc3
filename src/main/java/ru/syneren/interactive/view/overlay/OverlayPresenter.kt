/*
 * Contract between an overlay view and its presenter, covering parent wiring, orientation-driven
 * layout, click forwarding and a flag for the parent's in/out animation.
 */
package ru.syneren.interactive.view.overlay

import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.napint.common.ConcreteOrientation

interface OverlayPresenter {
    var parentPresenter: OverlaysParentPresenter

    val overlay: Overlay

    var parentInOutAnimation: Boolean

    fun layoutIfNeeded(orientation: ConcreteOrientation)

    fun onClick()

    fun onDoubleClick()
}
