/*
 * Span attribute tagging the range that begins at start with the given id string.
 */
package ru.syneren.epub.entities.attributes

data class IdAttribute(val id: String, override val start: Int, override val length: Int) : Attribute()
