/*
 * Span attribute naming a font family for the range from start over length.
 */
package ru.syneren.epub.entities.attributes

data class FontFamilyAttribute(val name: String, override val start: Int, override val length: Int): Attribute()
