/*
 * Attribute for a list-item span whose number may be null.
 */
package ru.syneren.epub.entities.attributes

data class ListItemAttribute(
    val number: Int?,
    override val start: Int,
    override val length: Int,
): Attribute()
