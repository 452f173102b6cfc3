/*
 * Fills its whole bounds with a single-colour rounded rectangle with a fixed corner radius of 7.
 * Its paint is forced to full opacity when it is created.
 */
package ru.syneren.epub.view.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundedCornerDrawable(private val color: Int): Drawable(){

    private val paint = Paint().apply {
        color = this@RoundedCornerDrawable.color
        alpha = 255
    }

    private val cornersRound = 7.0F

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(RectF(0f, 0f,bounds.width().toFloat(), bounds.height().toFloat()), cornersRound, cornersRound, paint)
    }

    override fun getAlpha(): Int = paint.alpha

    override fun setAlpha(alpha: Int) {
        // Any value outside 1 to 255, including 0, leaves the current alpha unchanged.
        if(1 <= alpha && 255 >= alpha) {
            paint.alpha = alpha
        }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(cf: ColorFilter) {
        paint.colorFilter = cf
    }
}
