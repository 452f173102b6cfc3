/*
 * Paints a horizontal bar of fixed height, red by default, centred vertically on the canvas and as
 * wide as the drawable's bounds.
 */
package ru.syneren.epub.view.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class RectDrawable(private val height: Float = 50f): Drawable(){

    private val halfHeight = height / 2

    private val paint = Paint().apply {
        color = 0xFFFF0000.toInt()
    }

    override fun draw(canvas: Canvas?) {
        if (canvas != null) {
            val cY = canvas.height.toFloat() / 2
            // With the default height of 50 and a canvas 200 px tall, cY is 100 and the bar runs
            // from 75 to 125.
            canvas.drawRect(0.0F, cY - halfHeight, bounds.width().toFloat(), cY - halfHeight + height, paint)
        }
    }

    fun setColor(c: Int) {
        paint.color = c
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }
}
