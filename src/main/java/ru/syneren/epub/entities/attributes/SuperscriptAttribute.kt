/*
 * Attribute marking a start-and-length span as superscript, with no other data.
 */
package ru.syneren.epub.entities.attributes

data class SuperscriptAttribute(
    override val start: Int,
    override val length: Int
) : Attribute()
