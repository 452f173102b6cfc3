/*
 * Span attribute placing an image, referenced by src, at the given range.
 */
package ru.syneren.epub.entities.attributes

data class ImageAttribute(val src: String, override val start: Int, override val length: Int): Attribute()
