/*
 * Helpers that turn overlay trees into flat, positioned lists for one orientation when overlays
 * are assigned to pages.
 */
package ru.syneren.interactive.parser.napint

import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.impl.ContainerOverlay
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.Point

/**
 * Overlays without bounds for the orientation are dropped; the rest keep width and height, with x
 * and y shifted by offset.
 */
fun List<Overlay>.withBounds(offset: Point, orientation: ConcreteOrientation): List<Pair<Overlay, ViewBounds>> {
    return filter { it.bounds.containsKey(orientation) }.map {
        val overlayViewBounds = it.bounds.get(orientation)!!
        it to ViewBounds(offset.x + overlayViewBounds.x, offset.y + overlayViewBounds.y, overlayViewBounds.width, overlayViewBounds.height)
    }
}

/**
 * Pre-order walk with each overlay before its descendants; an overlay without bounds for the
 * orientation removes its whole subtree, even children that have bounds.
 */
fun Overlay.allOverlays(orientation: ConcreteOrientation): List<Overlay> {
    return if (bounds.containsKey(orientation)) {
        val containerOverlay = this as? ContainerOverlay
        val containerOverlayChildren = containerOverlay?.children
        val internalOverlays = if (containerOverlay != null && containerOverlayChildren != null) {
            containerOverlayChildren.flatMap { it.allOverlays(orientation) }
        } else {
            emptyList()
        }
        listOf(this) + internalOverlays
    } else {
        emptyList()
    }
}
