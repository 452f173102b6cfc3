/*
 * Applies a font family, looked up once from FontsProvider when the span is built, to text as it
 * is measured and drawn. The typeface variant is chosen from the mutable isBold and isItalic
 * flags. Measuring and drawing share one routine, so line widths match the rendered glyphs.
 */
package ru.syneren.epub.view.text.spans

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.TypefaceSpan

import ru.syneren.epub.engine.loading.resources.FontsProvider
import ru.syneren.epub.view.text.FontFamily

open class FontFamilySpan(
        val fontFamilyName: String,
        fontsProvider: FontsProvider
) : TypefaceSpan(fontFamilyName) {

    private val fontFamily: FontFamily = fontsProvider.getFont(fontFamilyName)

    var isBold: Boolean = false
    var isItalic: Boolean = false

    override fun updateDrawState(paint: TextPaint) {
        applyCustomTypeFace(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint)
    }

    private fun applyCustomTypeFace(paint: Paint) {
        paint.isAntiAlias = true
        paint.typeface = when {
            // Bold-italic is picked only if the family has it; otherwise bold wins over italic.
            isBold && isItalic && fontFamily.boldItalicTypeface != null -> fontFamily.boldItalicTypeface
            isBold -> fontFamily.boldTypeface
            isItalic -> fontFamily.italicTypeface
            else -> fontFamily.defaultTypeface
        }
        if (fontFamily.isFakeBold) {
            paint.isFakeBoldText = isBold
        }
        // These synthetic styles apply only when the family's fake flags are set; italic then
        // gives textSkewX -0.25.
        if (fontFamily.isFakeItalic) {
            paint.textSkewX = if (isItalic) -0.25f else 0f
        }
    }

    override fun toString(): String {
        return "{\n  font-family: ${fontFamily.name}\n  bold: $isBold\n  italic: $isItalic\n}"
    }
}
