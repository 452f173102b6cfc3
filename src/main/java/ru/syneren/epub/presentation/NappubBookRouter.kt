/*
 * Navigation contract for the book reader: opens the note editor for a new or existing note at a
 * reading position.
 */
package ru.syneren.epub.presentation

import ru.syneren.library.entity.Bookmark

interface NappubBookRouter {
    fun toEditNote(
        noteIdToEdit: Long?,
        chapterIndex: Int,
        progress: Double,
        title: String,
        note: String?,
        selectionText: String?,
        selectedSymbolsCount: Int?,
        selectionColor: Bookmark.SelectionColor?
    )
}
