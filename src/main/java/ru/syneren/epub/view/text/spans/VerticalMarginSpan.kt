package ru.syneren.epub.view.text.spans

import android.graphics.Paint
import android.text.style.LineHeightSpan

import kotlin.math.abs

import ru.syneren.epub.entities.style.StyleValue

/**
 * Sets the line height from the style value: pixel values are scaled by density,
 * otherwise the value is a multiplier of the font height.
 * */
class VerticalMarginSpan(
        private val value: StyleValue? = null,
        private val density: Float
) : LineHeightSpan {

    override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt
    ) {
        fm.let {
            val height = abs(it.descent - it.ascent)
            val lineHeight: Int = value?.let { styleValue ->
                val fromDensity = styleValue.scaledIntValue(density)
                val fromValue = styleValue
                        .floatValue
                        ?.times(height)
                        ?.toInt()
                when {
                    // PX uses the density-scaled value; any other unit multiplies the font height,
                    // so 1.5 × 40 gives 60.
                    fromDensity != null && value?.unit == StyleValue.Unit.PX -> fromDensity
                    else -> fromValue
                }
            } ?: height
            // Only descent moves, so any extra height goes below the text.
            it.descent = it.ascent + lineHeight
        }
    }
}
