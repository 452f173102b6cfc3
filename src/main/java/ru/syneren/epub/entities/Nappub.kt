/*
 * Bundles a book title with its chapter metadata and its reference list.
 */
package ru.syneren.epub.entities

data class Nappub(
    val title: String,
    val chaptersMeta: List<ChapterMeta>,
    val chapterReferences: List<ChapterReference>
)
