/*
 * Binds a SearchResultModel's chapter title and preview into a SearchItemView for a RecyclerView
 * list.
 */
package ru.syneren.epub.view.serach

import android.support.v7.widget.RecyclerView

import ru.syneren.epub.entities.search.SearchResult

class SearchItemHolder(
        private val searchItemView: SearchItemView,
        private val onSearchResultClick: (SearchResult) -> Unit
) : RecyclerView.ViewHolder(searchItemView) {

    fun bind(model: SearchResultModel) {
        searchItemView.titleView.setText(model.chapterTitle)
        searchItemView.previewView.setText(model.preview)
        // Set on every bind, so a recycled holder reports the SearchResult of the model it
        // currently shows.
        searchItemView.setOnClickListener { onSearchResultClick(model.searchResult) }
    }

    interface Callback {
        fun onClick(searchResult: SearchResult)
    }
}
