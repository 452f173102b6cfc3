/*
 * Describes text and box formatting as a data class whose properties all default to null. Callers
 * set only the attributes they need and leave the rest unspecified, and copy can derive a variant
 * style.
 */
package ru.syneren.epub.entities.style

data class Style(
    val fontFamilyName: String? = null,
    val textAlignment: TextAlignment? = null,

    val fontSize: StyleValue? = null,
    val fontWeight: FontWeight? = null,
    val fontStyle: FontStyle? = null,
    val color: String? = null,
    val backgroundColor: String? = null,

    val displayStyle: DisplayStyle? = null,
    val marginTop: StyleValue? = null,
    val marginBottom: StyleValue? = null,
    val marginLeft: StyleValue? = null,
    val marginRight: StyleValue? = null,

    val textIndent: StyleValue? = null,

    val borderColor: String? = null,
    val borderStyle: BorderStyle? = null,
    val borderWidth: StyleValue? = null
) {
    /**
     * SUPER is listed alongside the alignment values, so code that matches on this enum has to
     * handle four cases.
     */
    enum class TextAlignment {
        LEFT, CENTER, RIGHT, SUPER
    }

    enum class FontWeight {
        NORMAL, BOLD
    }

    enum class FontStyle {
        NORMAL, ITALIC
    }

    enum class DisplayStyle {
        BLOCK, INLINE
    }

    enum class BorderStyle {
        SOLID, DASHED, DOTTED, DOUBLE
    }
}
