/*
 * Draws its text in the paint's link color with an underline. It forwards up, long-click and
 * double-click events to a Callback, and the two click events also hand over the bitmap given at
 * construction.
 */
package ru.syneren.epub.view.text.spans

import android.graphics.Bitmap
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.View

class GestureDetectorSpan(
    private val bitmap: Bitmap,
    private val callback: Callback
) : CharacterStyle() {

    fun onUp(view: View) {
        callback.onUp()
    }

    fun onLongClick(view: View) {
        callback.onLongClick(bitmap)
    }

    fun onDoubleClick(view: View) {
        callback.onDoubleClick(bitmap)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = true
    }

    interface Callback {
        fun onUp()
        fun onLongClick(bitmap: Bitmap)
        fun onDoubleClick(bitmap: Bitmap)
    }
}
