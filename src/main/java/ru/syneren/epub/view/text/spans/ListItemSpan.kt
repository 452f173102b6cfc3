package ru.syneren.epub.view.text.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Indents a list item and draws its marker before the first line: "3." in an ordered list, a
 * bullet otherwise.
 */
class ListItemSpan(private val number: Int?) : LeadingMarginSpan {

    private val marker: String get() = number?.let { "$it." } ?: "\u2022"

    override fun getLeadingMargin(first: Boolean): Int = MARGIN

    override fun drawLeadingMargin(
            canvas: Canvas,
            paint: Paint,
            x: Int,
            dir: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            first: Boolean,
            layout: Layout?
    ) {
        // Only the line where this span starts carries the marker.
        if ((text as? Spanned)?.getSpanStart(this) != start) return
        val width = paint.measureText(marker)
        canvas.drawText(marker, x + dir * (MARGIN - width - GAP).coerceAtLeast(0f), baseline.toFloat(), paint)
    }

    companion object {
        private const val MARGIN = 60
        private const val GAP = 12f
    }
}
