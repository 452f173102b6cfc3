/*
 * Attribute giving a start-and-length span a vertical margin value that may be null.
 */
package ru.syneren.epub.entities.attributes

import ru.syneren.epub.entities.style.StyleValue

data class VerticalMarginAttribute(
    val value: StyleValue?,
    override val start: Int,
    override val length: Int
) : Attribute()
