/*
 * Sealed base for every attribute that covers a span given by its start and length.
 */
package ru.syneren.epub.entities.attributes

sealed class Attribute {
    abstract val start: Int
    abstract val length: Int
}
