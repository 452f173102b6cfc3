/*
 * Exposes the search executor's chapter references as a read-write property, with get and set
 * passed straight to SearchExecutor.
 */
package ru.syneren.epub.view

import ru.syneren.epub.entities.search.SearchResult
import ru.syneren.epub.view.serach.SearchExecutor

class ReferencesProperty(private val executor: SearchExecutor) {

    var references: List<ru.syneren.epub.entities.ChapterReference>
        get() = executor.references
        set(value) {
            executor.references = value
        }

}
