/*
 * Builds system typeface families, each with four variants in the order regular, bold, italic,
 * bold italic. The families are exposed by name through a lookup map.
 */
package ru.syneren.epub.view.text

import android.graphics.Typeface

class SystemFontsProvider {
    /**
     * The default family uses the built-in DEFAULT_BOLD constant for bold. The other variants are
     * derived from Typeface.DEFAULT.
     */
    val defaultFont = FontFamily(
        "default",
        Typeface.DEFAULT,
        Typeface.DEFAULT_BOLD,
        Typeface.create(Typeface.DEFAULT, Typeface.ITALIC),
        Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC),
    )
    val monoSpaceFont = FontFamily(
        "monospace",
        Typeface.MONOSPACE,
        Typeface.create(Typeface.MONOSPACE, Typeface.BOLD),
        Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC),
        Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC),
    )
    private val serifFont = FontFamily(
        "serif",
        Typeface.SERIF,
        Typeface.create(Typeface.SERIF, Typeface.BOLD),
        Typeface.create(Typeface.SERIF, Typeface.ITALIC),
        Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC),
    )
    private val sansSerifFont = FontFamily(
        "sans-serif",
        Typeface.SANS_SERIF,
        Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD),
        Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC),
        Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC),
    )

    /**
     * Only three names are keys. "default" is not among them, so looking it up returns null, and
     * the default family is reached only through defaultFont.
     */
    val fonts: Map<String, FontFamily> = mapOf(
        "serif" to serifFont,
        "sans-serif" to sansSerifFont,
        "monospace" to monoSpaceFont
    )
}
