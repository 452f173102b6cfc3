package ru.syneren.epub.view.text

import android.graphics.Typeface

/**
 * A font family: the regular face and, where the family has them, its bold, italic and
 * bold-italic faces. A missing bold or italic face is faked on the paint.
 */
class FontFamily(
    val name: String,
    val typeface: Typeface,
    var boldTypeface: Typeface? = null,
    var italicTypeface: Typeface? = null,
    var boldItalicTypeface: Typeface? = null
) {
    val defaultTypeface: Typeface get() = typeface

    val isFakeBold: Boolean get() = boldTypeface == null

    val isFakeItalic: Boolean get() = italicTypeface == null
}
