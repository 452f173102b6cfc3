/*
 * Holds one chapter's text together with its href and attributes.
 */
package ru.syneren.epub.entities

import ru.syneren.epub.entities.attributes.Attribute

data class Chapter(
val href: String,
val text: String,
val attributes: List<Attribute>
)
