/*
 * Contract for the book reading screen. Its mutable properties hold page position, bookmarks and
 * notes, loading indicators, search, chapter references, title and text selection. Its methods
 * render a chapter, show the absolute page position, and show bookmark dialogs and errors. Each
 * dialog method takes an onAccept callback, and the create one passes a title.
 */
package ru.syneren.epub.presentation

import ru.syneren.epub.entities.Chapter
import ru.syneren.epub.entities.ChapterReference
import ru.syneren.epub.entities.search.HighlightSelection
import ru.syneren.library.entity.Bookmark

interface NappubBookView {
    var absolutePageIndex: Int
    var isAbsolutePageShowed: Boolean
    var bookmarks: List<Bookmark>
    var notes: List<Bookmark>
    var isLoadingProgressShowed: Boolean
    var isLoadingShowed: Boolean
    var isBookmarkButtonFull: Boolean
    var isSearchShowed: Boolean
    var isBookmarksEnabled: Boolean
    var chapterReferences: List<ChapterReference>
    var title: String
    var loadingProgress: Double
    var selection: HighlightSelection

    fun displayChapter(chapterIndex: Int, chapter: Chapter)
    fun displayAbsolutePageIndex(absolutePageIndex: Int, totalPagesCount: Int, chapterTitle: String)
    fun hideLoadingDelayed()
    fun displayCreateBookmarkDialog(onAccept: (title: String) -> Unit)
    fun displayDeleteBookmarkDialog(onAccept: () -> Unit)
    fun displayDeleteBookmarkError()
    fun displayCreateBookmarkError()
    fun highlight(chapterIndex: Int, text: String)
}
