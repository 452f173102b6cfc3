/*
 * Makes a new drawable over the same bitmap for the two bitmap drawable types and returns null for
 * any other type.
 */
package ru.syneren.library.view.android

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable

fun Drawable.copy(context: Context): Drawable? = when (this) {
    is BitmapDrawable -> BitmapDrawable(context.resources, this.bitmap)
    is GlideBitmapDrawable -> GlideBitmapDrawable(context.resources, this.bitmap)
    else -> null
}
