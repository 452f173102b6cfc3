/*
 * Shows a pannable, zoomable image overlay by placing a SimpleAssetView inside a ZoomView. The
 * asset view's visibility stands for the overlay's shown state. The GesturesManager checks the
 * presenter's isShowed on every call, so zooming and the wider receive mask apply only while the
 * picture is shown.
 */
package ru.syneren.interactive.view.android.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import ru.syneren.interactive.overlay.impl.ImagePanOverlay
import ru.syneren.interactive.view.android.SimpleAssetView
import ru.syneren.interactive.view.android.overlay.base.AndroidOverlayView
import ru.syneren.interactive.view.android.overlay.base.GesturesManager
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.android.overlay.base.OverlayCore
import ru.syneren.interactive.view.android.widget.ZoomView
import ru.syneren.interactive.view.overlay.imagePan.ImagePanPresenter
import ru.syneren.interactive.view.overlay.imagePan.ImagePanView

@SuppressLint("ViewConstructor")
class AndroidImagePanView(
        internal val presenter: ImagePanPresenter<Bitmap>,
        overlay: ImagePanOverlay,
        context: Context,
        rootView: ViewGroup
) : ZoomView(context), AndroidOverlayView by OverlayCore(rootView), ImagePanView<Bitmap>, GesturesManagerProvider {

    init {
        setView(this)
    }

    override val assetView = SimpleAssetView(context)

    /**
     * Reads true only for VISIBLE, so an INVISIBLE asset view counts as hidden. Hiding uses GONE,
     * which also removes it from layout.
     */
    override var isShowed: Boolean
        get() = assetView.visibility == View.VISIBLE
        set(value) {
            assetView.visibility = if (value) View.VISIBLE else View.GONE
        }

    override val gesturesManager = object : GesturesManager(overlay, presenter, this) {
        // Evaluated on every read, so a shown picture adds the ZoomView's bits.
        override val overlayReceiveMask: Int get() =
                (if (presenter.isShowed) this@AndroidImagePanView.receiveMask() else 0) or 3

        // Keeps the base handling and its return value, then notifies the presenter of the tap.
        override fun onSingleTap(event: MotionEvent) = super.onSingleTap(event).also {
            presenter.onClick()
        }

        override fun onDoubleTap(event: MotionEvent) = super.onDoubleTap(event).also {
            presenter.onDoubleClick()
        }

        override fun handleEvent(startX: Float, startY: Float, lastX: Float, lastY: Float, timeDelta: Long, horDirection: Boolean, event: MotionEvent): Boolean {
            // Short-circuits while hidden: it returns false without letting the ZoomView move the
            // image.
            return presenter.isShowed &&
                    this@AndroidImagePanView.handleEvent(startX, startY, lastX, lastY, timeDelta, horDirection, event)
        }
    }

    init {
        // Must stay below the assetView declaration, because initializers run top to bottom and
        // assetView is unset above it.
        addView(assetView)
    }

}
