/*
 * Overlay view contract extended with the Android View it controls.
 */
package ru.syneren.interactive.view.android.overlay.base

import android.view.View
import ru.syneren.interactive.view.overlay.OverlayView

interface AndroidOverlayView : OverlayView {
    fun setView(view: View)
}
