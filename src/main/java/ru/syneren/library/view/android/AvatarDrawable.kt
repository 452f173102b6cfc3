/*
 * Draws a filled green circle with the text centred in white, both sized from the smaller side of
 * the bounds. Alpha and colour filter always go to both paints together.
 */
package ru.syneren.library.view.android

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint

class AvatarDrawable(private val text: String) : Drawable() {
    /**
     * setAlpha writes through this setter into both paints. The initial 255 skips the setter, so
     * the paints set it in their own initialisers.
     */
    private var opacity : Int = 255
        set(value) {
            backgroundPaint.alpha = value
            textPaint.alpha = value
            field = value
        }
    private val backgroundPaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(110, 201, 114)
        style = Paint.Style.FILL
        alpha = opacity
    }
    private val textPaint : TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        alpha = opacity
    }


    override fun draw(canvas: Canvas?) {
        if (canvas == null)
            return
        val width = bounds.width()
        val height = bounds.height()
        val x = bounds.centerX().toFloat()
        val y = bounds.centerY().toFloat()
        // The smaller side gives the circle's diameter and the text size, which is a third of it.
        // In 90x60 bounds the circle is 60 across and the text is 20px.
        val size = Math.min(width, height).toFloat()
        textPaint.textSize = size / 3
        // Half the text height minus the descent moves the baseline so the glyphs centre on y
        // instead of sitting on it.
        val textYOffset = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent()
        canvas.drawCircle(x, y, size / 2, backgroundPaint)
        canvas.drawText(text, x, y + textYOffset, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        opacity = alpha
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
    }

}
