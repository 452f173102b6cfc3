/*
 * Span attribute marking a horizontal line, holding only its start and length.
 */
package ru.syneren.epub.entities.attributes

data class HorizontalLineAttribute(override val start: Int, override val length: Int) : Attribute()
