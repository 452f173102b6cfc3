/*
 * Builds a bare Android View for a hyperlink overlay, with no drawing code of its own. Every
 * AndroidOverlayView call is delegated to an OverlayCore, and a GesturesManager passes touches to
 * the presenter. Unlike the image-pan view, its receive mask is a fixed constant.
 */
package ru.syneren.interactive.view.android.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import ru.syneren.interactive.overlay.impl.HyperlinkOverlay
import ru.syneren.interactive.view.android.overlay.base.AndroidOverlayView
import ru.syneren.interactive.view.android.overlay.base.GesturesManager
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.android.overlay.base.OverlayCore
import ru.syneren.interactive.view.overlay.hyperlink.HyperlinkPresenter
import ru.syneren.interactive.view.overlay.hyperlink.HyperlinkView

@SuppressLint("ViewConstructor")
class AndroidHyperlinkView(
        private val presenter: HyperlinkPresenter,
        overlay: HyperlinkOverlay,
        context: Context,
        rootView: ViewGroup
) : View(context), AndroidOverlayView by OverlayCore(rootView), HyperlinkView, GesturesManagerProvider {

    init {
        // Hands this view to the delegated OverlayCore. Initializers run in declaration order, so
        // this happens before gesturesManager is built.
        setView(this)
    }

    override val gesturesManager = object : GesturesManager(overlay, presenter, this) {
        override val overlayReceiveMask = 1
    }
}
