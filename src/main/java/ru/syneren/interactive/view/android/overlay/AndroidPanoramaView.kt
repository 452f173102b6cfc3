/*
 * Gives a panorama overlay a plain Android View with no drawing code here. OverlayCore supplies
 * the AndroidOverlayView behaviour, and an unmodified GesturesManager turns touches into presenter
 * calls.
 */
package ru.syneren.interactive.view.android.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import ru.syneren.interactive.overlay.impl.PanoramaOverlay
import ru.syneren.interactive.view.android.overlay.base.AndroidOverlayView
import ru.syneren.interactive.view.android.overlay.base.GesturesManager
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.android.overlay.base.OverlayCore
import ru.syneren.interactive.view.overlay.panorama.PanoramaPresenter
import ru.syneren.interactive.view.overlay.panorama.PanoramaView

@SuppressLint("ViewConstructor")
class AndroidPanoramaView(
        private val presenter: PanoramaPresenter,
        overlay: PanoramaOverlay,
        context: Context,
        rootView: ViewGroup
) : View(context), AndroidOverlayView by OverlayCore(rootView), PanoramaView, GesturesManagerProvider {

    init {
        // Passes this view to the delegated OverlayCore. The init block comes before the
        // gesturesManager initializer, so setView has already run when the manager is constructed.
        setView(this)
    }

    override val gesturesManager = GesturesManager(overlay, presenter, this)
}
