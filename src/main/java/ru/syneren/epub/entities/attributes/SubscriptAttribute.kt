/*
 * Attribute marking a start-and-length span as subscript, with no other data.
 */
package ru.syneren.epub.entities.attributes

data class SubscriptAttribute(
    override val start: Int,
    override val length: Int
) : Attribute()
