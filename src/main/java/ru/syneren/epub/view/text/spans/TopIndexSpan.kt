package ru.syneren.epub.view.text.spans

import android.text.TextPaint
import android.text.style.SuperscriptSpan

/**
 * Shrinks the text by fontScale and raises it by the difference of the ascents.
 * */
class TopIndexSpan : SuperscriptSpan() {

    private var shiftPercentage = 0f
    private val fontScale: Float = 1.5F

    override fun updateDrawState(tp: TextPaint) {
        val ascent: Float = tp.ascent()
        // For example, 30 px text becomes 20 px.
        tp.textSize = tp.textSize / fontScale
        val ascent2 = tp.fontMetrics.ascent
        // With shiftPercentage 0 this is ascent minus ascent2; ascents of -30 and -20 give -10,
        // raising the text 10 px.
        val shift = ascent - ascent * shiftPercentage - (ascent2 - shiftPercentage * ascent2)
        tp.baselineShift = +tp.baselineShift + shift.toInt()
    }

    /**
     * Measuring applies the same shrink and shift, so line metrics match what is drawn.
     */
    override fun updateMeasureState(tp: TextPaint) {
        updateDrawState(tp)
    }
}
