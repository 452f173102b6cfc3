/*
 * Locates a highlighted range by chapter, page, and start and end offsets.
 */
package ru.syneren.epub.entities.search

data class HighlightSelection(
    val chapterIndex: Int,
    val pageIndex: Int,
    val startIndex: Int,
    val endIndex: Int
)
