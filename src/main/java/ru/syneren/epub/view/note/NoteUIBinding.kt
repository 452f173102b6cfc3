/*
 * Properties a note view exposes for its highlight color and displayed text.
 */
package ru.syneren.epub.view.note

import ru.syneren.library.entity.Bookmark

interface NoteUIBinding {
    var selectionBackgroundColor: Bookmark.SelectionColor
    var selectionText: String
}
