/*
 * ImageView acting as a ResourceView for bitmaps: display shows the bitmap, and clear removes the
 * current drawable.
 */
package ru.syneren.interactive.view.android

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import ru.syneren.interactive.loader.ResourceView

open class SimpleAssetView(context: Context): ImageView(context), ResourceView<Bitmap> {
    init {
        // FIT_XY stretches the bitmap to the view bounds and ignores its aspect ratio.
        scaleType = ScaleType.FIT_XY
    }
    final override fun clear() {
        setImageDrawable(null)
    }
    final override fun display(resource: Bitmap) {
        setImageBitmap(resource)
    }

    /**
     * The identity hash makes each instance print differently.
     */
    override fun toString(): String {
        return "SimpleAssetView@${System.identityHashCode(this)}"
    }
}
