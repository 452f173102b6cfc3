/*
 * Links a titled entry to an href at a given nesting depth.
 */
package ru.syneren.epub.entities

data class ChapterReference(
    val title: String,
    val href: String,
    val deepLevel: Int
)
