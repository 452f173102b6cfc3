/*
 * Attribute carrying a link target href over a start-and-length span.
 */
package ru.syneren.epub.entities.attributes

data class LinkAttribute(
    val href: String,
    override val start: Int,
    override val length: Int
) : Attribute() {
}
