/*
 * Span attribute holding background and border colors, plus border width and left margin as style
 * values.
 */
package ru.syneren.epub.entities.attributes

import ru.syneren.epub.entities.style.StyleValue

data class BorderAttribute(
    val backgroundColor: String?,
    val borderColor: String?,
    val borderWidth: StyleValue?,
    val marginLeft: StyleValue?,
    override val start: Int,
    override val length: Int
) : Attribute()
