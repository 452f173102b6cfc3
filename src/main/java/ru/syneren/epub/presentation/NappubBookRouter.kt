package ru.syneren.epub.presentation

import ru.syneren.library.entity.Bookmark

interface NappubBookRouter {
    fun toEditNote(
        bookmarkId: Long?,
        sectionIndex: Int,
        sectionPosition: Double,
        title: String,
        description: String?,
        selectedText: String?,
        selectedSymbolsCount: Int?,
        backgroundColor: Bookmark.SelectionColor?
    )
}
