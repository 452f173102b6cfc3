/*
 * Operations a container presenter asks of its view: progress state, scroll reset and scroller
 * sizing.
 */
package ru.syneren.interactive.view.overlay.container

import ru.syneren.interactive.view.overlay.OverlayView

interface ContainerView : OverlayView {
    fun setState(progress: Int)
    fun returnStartIfNeeded()
    fun dropScrollerSize()
    fun scrollStart()
}
