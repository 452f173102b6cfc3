/*
 * Builds the Android view for an audio overlay: it draws as a SimpleAssetView, forwards the
 * AndroidOverlayView members to an OverlayCore made from the root view, and supplies a
 * GesturesManager built from this overlay, presenter and view.
 */
package ru.syneren.interactive.view.android.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import ru.syneren.interactive.overlay.impl.AudioOverlay
import ru.syneren.interactive.view.android.SimpleAssetView
import ru.syneren.interactive.view.android.overlay.base.AndroidOverlayView
import ru.syneren.interactive.view.android.overlay.base.GesturesManager
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.android.overlay.base.OverlayCore
import ru.syneren.interactive.view.overlay.audio.AudioPresenter
import ru.syneren.interactive.view.overlay.audio.AudioView

@SuppressLint("ViewConstructor")
class AndroidAudioView(
    private val presenter: AudioPresenter<Bitmap>,
    overlay: AudioOverlay,
    context: Context,
    rootView: ViewGroup
) : SimpleAssetView(context), AndroidOverlayView by OverlayCore(rootView), AudioView<Bitmap>, GesturesManagerProvider {
    init {
        // Init blocks and property initializers run in declaration order, so setView runs before
        // gesturesManager below is assigned.
        setView(this)
    }

    override val gesturesManager = object: GesturesManager(overlay, presenter, this) {
        // Fixes the receive mask at the constant 1 rather than keeping the one GesturesManager
        // defines.
        override val overlayReceiveMask = 1
    }
}
