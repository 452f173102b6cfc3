/*
 * Shows tapped images in the UI's enlarged-image view. A double click opens it with a back button
 * and leaves it open. A long click opens it without that button, and the next finger-up closes it.
 */
package ru.syneren.epub.view

import android.graphics.Bitmap
import ru.syneren.epub.view.text.spans.GestureDetectorSpan

class GestureSpanCallback(private val ui: NappubBookUI) : GestureDetectorSpan.Callback {

    /**
     * This flag is true only while a long press keeps the image open, and it decides whether onUp
     * hides it.
     */
    private var isShowedByLongTap = false

    override fun onUp() {
        if (isShowedByLongTap) {
            ui.enlargedImageUI.isShowed = false
            isShowedByLongTap = false
        }
    }

    override fun onDoubleClick(bitmap: Bitmap) {
        showEnlargedImage(bitmap)
    }

    override fun onLongClick(bitmap: Bitmap) {
        showEnlargedImage(bitmap)
        // This must come after showEnlargedImage, which turns the button on.
        ui.enlargedImageUI.backButtonShowed = false
        isShowedByLongTap = true
    }

    private fun showEnlargedImage(bitmap: Bitmap) {
        ui.enlargedImageUI.bitmap = bitmap
        ui.enlargedImageUI.backButtonShowed = true
        ui.enlargedImageUI.isShowed = true
    }
}
