/*
 * Draws a filled circle inside a ring: a stroke-coloured disc is painted first, then a slightly
 * smaller selector-coloured disc on top of it, both centred on the canvas. setAlpha and
 * setColorFilter change only the fill paint, and setStrokeColor recolours the ring.
 */
package ru.syneren.epub.view.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import ru.syneren.epub.minOf

class CirceDrawable(selectorColor: Int, strokeColor: Int): Drawable() {

    private val strokePaint = Paint().apply {
        color = strokeColor
        alpha = Color.alpha(strokeColor)
        isAntiAlias = true
    }

    private val paint = Paint().apply {
        color = selectorColor
        alpha = Color.alpha(selectorColor)
        isAntiAlias = true
    }


    override fun draw(canvas: Canvas) {
        val offset = 2f
        val cX = canvas.width.toFloat() / offset
        val cY = canvas.height.toFloat() / offset
        val radStroke = minOf(canvas.width.toFloat(), canvas.height.toFloat()) / offset
        // The fill radius is always 4 px smaller than the stroke radius. On a 100 by 80 canvas,
        // both discs are centred at (50, 40), and the stroke disc shows around the fill as a 4 px
        // ring.
        val rad = minOf(canvas.width.toFloat(), canvas.height.toFloat()) / offset - offset * 2
        canvas.drawCircle(cX, cY, radStroke, strokePaint)
        canvas.drawCircle(cX, cY, rad, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    fun setStrokeColor(color: Int) {
        strokePaint.color = color
        strokePaint.alpha = Color.alpha(color)
    }
}
