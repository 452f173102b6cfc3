/*
 * Exposes the UI's chapterReferences as a read-write property, with get and set both passed
 * straight to NappubBookUI.
 */
package ru.syneren.epub.view

class ChapterReferencesProperty(private val ui: NappubBookUI) {

    var chapterReferences: List<ru.syneren.epub.entities.ChapterReference>
        get() = ui.chapterReferences
        set(value) {
            ui.chapterReferences = value
        }
}
