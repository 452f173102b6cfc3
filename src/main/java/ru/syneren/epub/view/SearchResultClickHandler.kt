/*
 * Acts as a function object that passes a clicked search result to the presenter's
 * onSearchResultClick.
 */
package ru.syneren.epub.view

import ru.syneren.epub.entities.search.SearchResult
import ru.syneren.epub.presentation.NappubBookPresenter

class SearchResultClickHandler(private val presenter: NappubBookPresenter) : (SearchResult) -> Unit {

    override fun invoke(p1: SearchResult) {
        presenter.onSearchResultClick(p1)
    }
}
