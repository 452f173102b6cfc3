/*
 * View for a frame sequence: displays resources through ResourceView and can stop its running
 * animation.
 */
package ru.syneren.interactive.view.overlay.sequence

import ru.syneren.interactive.loader.ResourceView
import ru.syneren.interactive.view.overlay.OverlayView

interface SequenceView<in TAssetResource> : ResourceView<TAssetResource>, OverlayView {
    fun stopAnimation()
}
