/*
 * Translates one resolved style into Android spans over the character range start..end of a
 * Spannable. Font family, weight and slant are merged with any FontFamilySpan already on the range
 * and with a book-wide EntireBookFontFamilySpan. Background, border, size, color and alignment
 * follow as independent spans. Indents come last as leading-margin spans. Every span is set
 * SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge later does not inherit it.
 */
package ru.syneren.epub.view.text.style

import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.text.style.RelativeSizeSpan

import ru.syneren.epub.engine.loading.resources.FontsProvider
import ru.syneren.epub.entities.style.Style
import ru.syneren.epub.entities.style.StyleValue
import ru.syneren.epub.view.text.FontFamily
import ru.syneren.epub.view.text.SpansApplier
import ru.syneren.epub.view.text.parseAsColor
import ru.syneren.epub.view.text.spans.AlignNormalSpan
import ru.syneren.epub.view.text.spans.AlignOppositeSpan
import ru.syneren.epub.view.text.spans.BorderSpan
import ru.syneren.epub.view.text.spans.CenterSpan
import ru.syneren.epub.view.text.spans.EntireBookFontFamilySpan
import ru.syneren.epub.view.text.spans.FontFamilySpan
import ru.syneren.epub.view.text.spans.TopIndexSpan
import ru.syneren.log.KLogging

/**
 * Immutable style values for one range; each null property means the style does not set it, and
 * the matching span is skipped.
 */
internal class StyleApplier(
    private val fontFamilyName: String?,
    private val textAlignment: Style.TextAlignment?,
    private val fontSize: StyleValue?,
    private val fontWeight: Style.FontWeight?,
    private val fontStyle: Style.FontStyle?,
    private val color: String?,
    private val backgroundColor: String?,
    private val marginLeft: StyleValue?,
    private val textIndent: StyleValue?,
    private val borderColor: String?,
    private val borderStyle: Style.BorderStyle?,
    private val scaledBorderWidth: StyleValue?,
    private val density: Float,
    private val start: Int,
    private val end: Int,
    private val fontsProvider: FontsProvider,
    private val defaultFont: FontFamily
) : SpansApplier {
    companion object : KLogging()

    override fun applySpans(spannable: Spannable) {
        val item = spannable as Spanned
        /**
         * A font span is created only when the style touches family, slant or weight, so unrelated
         * styles never override an inherited font.
         */
        if (fontFamilyName != null || fontStyle != null || fontWeight != null) {
            val bookFamily =
                item.getSpans(
                    0,
                    item.length,
                    EntireBookFontFamilySpan::class.java
                ).firstOrNull() //только одна на всю книгу
            // The last FontFamilySpan overlapping the range supplies the family, bold and italic
            // values that this style leaves unset.
            val oldSpan = item.getSpans(start, end, FontFamilySpan::class.java).lastOrNull()
            // Family precedence: the book-wide family wins, then this style's name, then the old
            // span's name, then the default font. Example: no book span, fontFamilyName null, old
            // span "Serif" gives "Serif". The !! cannot fail because that branch is reached only
            // when the name or the old span exists.
            val family = bookFamily?.fontFamilyName
                ?: if (fontFamilyName == null && oldSpan == null) defaultFont.name else fontFamilyName
                    .let {
                        if (it == null && oldSpan != null) oldSpan.fontFamilyName else fontFamilyName
                    }!!
            spannable.setSpan(
                FontFamilySpan(family, fontsProvider).apply {
                    // Bold comes from an explicit weight if present, else from the old span, else
                    // false; italic below follows the same chain.
                    isBold = fontWeight?.let {
                        when (it) {
                            Style.FontWeight.NORMAL -> false
                            Style.FontWeight.BOLD -> true
                        }
                    } ?: oldSpan?.isBold ?: false
                    isItalic = fontStyle?.let {
                        when (it) {
                            Style.FontStyle.NORMAL -> false
                            Style.FontStyle.ITALIC -> true
                        }
                    } ?: oldSpan?.isItalic ?: false
                },
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        /**
         * With a border, the background color goes into BorderSpan instead, so a plain
         * BackgroundColorSpan is added only for borderless styles.
         */
        if (backgroundColor != null && borderStyle == null) {
            val color = Color.parseColor(backgroundColor)
            spannable.setSpan(BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (borderStyle != null) {
            spannable.setSpan(
                BorderSpan(
                    backgroundColor?.let { it.parseAsColor() },
                    borderColor?.let { it.parseAsColor() },
                    scaledBorderWidth,
                    marginLeft,
                    density,
                    start,
                    end
                ),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        /**
         * Superscript ranges get no size span here. Pixel sizes become absolute sizes from
         * intValue; any other unit is a relative multiplier, e.g. floatValue 1.5 draws text at
         * 150%.
         */
        if (textAlignment != Style.TextAlignment.SUPER) {
            fontSize?.apply {
                if (unit == StyleValue.Unit.PX) {
                    intValue?.let {
                        spannable.setSpan(
                            AbsoluteSizeSpan(it),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                    }
                } else {
                    floatValue?.let {
                        spannable.setSpan(
                            RelativeSizeSpan(it),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }

        color?.let {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor(it)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textAlignment?.let {
            spannable.setSpan(
                when (it) {
                    Style.TextAlignment.LEFT -> AlignNormalSpan()
                    Style.TextAlignment.CENTER -> CenterSpan()
                    Style.TextAlignment.RIGHT -> AlignOppositeSpan()
                    Style.TextAlignment.SUPER -> TopIndexSpan()
                },
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        //логика tab
        textIndent?.let { indent ->
            val idx = run {
                var idx = start
                while (idx < end && spannable[idx] == '\n') {
                    idx++
                }
                idx
            }
            // Shadows the class end so the indent span covers one character only.
            val end = minOf(end, idx + 1)

            if (indent.unit == StyleValue.Unit.PX) {
                indent.intValue?.let {
                    spannable.setSpan(
                        LeadingMarginSpan.Standard(indent.scaledIntValue(density)!!, 0),
                        idx, //индекс начала
                        end, //индекс конца
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                indent.floatValue?.let {
                    spannable.setSpan(
                        LeadingMarginSpan.Standard((10 * indent.scaledFloatValue(density)!!).toInt(), 0),
                        idx, //индекс начала
                        end, //индекс конца
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        /**
         * Unlike textIndent, the single-argument constructor indents every line of the range by
         * the same amount, using the same px and ×10 rules.
         */
        marginLeft?.apply {
            if (unit == StyleValue.Unit.PX) {
                intValue?.let {
                    spannable.setSpan(
                        LeadingMarginSpan.Standard(scaledIntValue(density)!!),
                        start, //индекс начала
                        end, //индекс конца
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE // если нашли конец любого следущего Span 'a то END он не включает никогда
                    )
                }
            } else {
                floatValue?.let {
                    spannable.setSpan(
                        LeadingMarginSpan.Standard((10 * scaledFloatValue(density)!!).toInt()),
                        start, //индекс начала
                        end, //индекс конца
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE // если нашли конец любого следущего Span 'a то END он не включает никогда
                    )
                }
            }
        }
    }

}
