/*
 * Builds the Android view for a button overlay in the same shape as the audio view:
 * SimpleAssetView drawing, AndroidOverlayView members forwarded to an OverlayCore on the root
 * view, and a GesturesManager over the overlay and presenter.
 */
package ru.syneren.interactive.view.android.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import ru.syneren.interactive.overlay.impl.ButtonOverlay
import ru.syneren.interactive.view.android.SimpleAssetView
import ru.syneren.interactive.view.android.overlay.base.AndroidOverlayView
import ru.syneren.interactive.view.android.overlay.base.GesturesManager
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.android.overlay.base.OverlayCore
import ru.syneren.interactive.view.overlay.button.ButtonPresenter
import ru.syneren.interactive.view.overlay.button.ButtonView

@SuppressLint("ViewConstructor")
class AndroidButtonView(
    private val presenter: ButtonPresenter<Bitmap>,
    overlay: ButtonOverlay,
    context: Context,
    rootView: ViewGroup
) : SimpleAssetView(context), AndroidOverlayView by OverlayCore(rootView), ButtonView<Bitmap>, GesturesManagerProvider {

    init {
        setView(this)
    }

    /**
     * Unlike the audio view, this keeps the receive mask that GesturesManager itself defines, and
     * it is assigned only after setView has run in the init block above.
     */
    override val gesturesManager = GesturesManager(overlay, presenter, this)

}
