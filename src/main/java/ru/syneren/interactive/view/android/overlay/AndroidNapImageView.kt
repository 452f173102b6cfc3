/*
 * Shows an image overlay directly as a SimpleAssetView. All AndroidOverlayView calls are delegated
 * to an OverlayCore, and touches reach the presenter through a plain GesturesManager. It has none
 * of the tap callbacks or receive-mask overrides that the image-pan view adds.
 */
package ru.syneren.interactive.view.android.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import ru.syneren.interactive.overlay.impl.ImageOverlay
import ru.syneren.interactive.view.android.SimpleAssetView
import ru.syneren.interactive.view.android.overlay.base.AndroidOverlayView
import ru.syneren.interactive.view.android.overlay.base.GesturesManager
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.android.overlay.base.OverlayCore
import ru.syneren.interactive.view.overlay.image.ImagePresenter
import ru.syneren.interactive.view.overlay.image.NapImageView

@SuppressLint("ViewConstructor")
class AndroidNapImageView(
        private val presenter: ImagePresenter<Bitmap>,
        overlay: ImageOverlay,
        context: Context,
        rootView: ViewGroup
) : SimpleAssetView(context), AndroidOverlayView by OverlayCore(rootView), NapImageView<Bitmap>, GesturesManagerProvider {

    init {
        // Registers the view with the delegated core. This runs before the gesturesManager
        // initializer below.
        setView(this)
    }

    override val gesturesManager = GesturesManager(overlay, presenter, this)
}
