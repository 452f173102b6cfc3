/*
 * Draws a box behind a span line by line: Android calls drawBackground once for each laid-out
 * line, and each call fills that line and strokes only the edges it owns. The span's bounds in the
 * text tell the first and last lines apart.
 */
package ru.syneren.epub.view.text.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spanned
import android.text.style.LineBackgroundSpan
import ru.syneren.epub.entities.style.StyleValue
import ru.syneren.epub.view.text.SpannerConstants

/**
 * Fills the lines of [start, end) with the background colour and draws a border around them: the
 * top edge on the first line, the bottom edge on the last, the sides on every line. The box starts
 * after the left margin; em values count [SpannerConstants.HORIZONTAL_EM_WIDTH] pixels each,
 * scaled by density.
 */
class BorderSpan(
        private val backgroundColor: Int?,
        private val borderColor: Int?,
        private val borderWidth: StyleValue?,
        private val marginLeft: StyleValue?,
        private val density: Float,
        private val start: Int,
        private val end: Int
) : LineBackgroundSpan {

    override fun drawBackground(
            canvas: Canvas,
            paint: Paint,
            left: Int,
            right: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            lineNumber: Int
    ) {
        // The span's own position in the text is preferred over the constructor bounds;
        // getSpanStart gives -1 for a span that is not attached, and only then are the stored
        // bounds used.
        val spanStart = (text as? Spanned)?.getSpanStart(this)?.takeIf { it >= 0 } ?: this.start
        val spanEnd = (text as? Spanned)?.getSpanEnd(this)?.takeIf { it >= 0 } ?: this.end
        val boxLeft = left + pixels(marginLeft)
        // The paint is shared with the text drawing, so its colour, style and stroke width are
        // saved here and restored once drawing ends.
        val originalColor = paint.color
        val originalStyle = paint.style
        val originalWidth = paint.strokeWidth

        backgroundColor?.let {
            paint.color = it
            paint.style = Paint.Style.FILL
            canvas.drawRect(boxLeft, top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
        }
        borderColor?.let {
            // Kept at one pixel or more, so a missing or zero border width still draws a visible
            // border.
            val width = pixels(borderWidth).coerceAtLeast(1f)
            paint.color = it
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = width
            // A stroke is centred on its line, so each edge is inset by half the width to stay
            // inside the line's box; with a width of 4 the left edge is drawn at boxLeft + 2.
            val half = width / 2
            canvas.drawLine(boxLeft + half, top.toFloat(), boxLeft + half, bottom.toFloat(), paint)
            canvas.drawLine(right - half, top.toFloat(), right - half, bottom.toFloat(), paint)
            if (start <= spanStart) canvas.drawLine(boxLeft, top + half, right.toFloat(), top + half, paint)
            if (end >= spanEnd) canvas.drawLine(boxLeft, bottom - half, right.toFloat(), bottom - half, paint)
        }

        paint.color = originalColor
        paint.style = originalStyle
        paint.strokeWidth = originalWidth
    }

    private fun pixels(value: StyleValue?): Float = when {
        value == null -> 0f
        value.unit == StyleValue.Unit.PX -> value.scaledIntValue(density)?.toFloat() ?: 0f
        else -> (value.scaledFloatValue(density) ?: 0f) * SpannerConstants.HORIZONTAL_EM_WIDTH
    }
}
