/*
 * Attribute bundling optional style properties for one start-and-length span. Every property is
 * nullable, and as a data class its equality and copy() include all fields, start and length too.
 */
package ru.syneren.epub.entities.attributes

import ru.syneren.epub.entities.style.Style
import ru.syneren.epub.entities.style.StyleValue

data class StyledAttribute(
    val fontFamilyName: String?,
    val textAlignment: Style.TextAlignment?,
    val fontSize: StyleValue?,
    val fontWeight: Style.FontWeight?,
    val fontStyle: Style.FontStyle?,
    val color: String?,
    val backgroundColor: String?,
    val marginLeft: StyleValue?,
    val textIndent: StyleValue?,
    val borderColor: String?,
    val borderStyle: Style.BorderStyle?,
    val borderWidth: StyleValue?,
    override val start: Int,
    override val length: Int
) : Attribute()
