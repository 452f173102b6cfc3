/*
 * Feeds search results to a RecyclerView. add wraps each SearchResult in a SearchResultModel and
 * appends it, and clear empties the list. Each new holder gets a fresh SearchItemView and the
 * click callback passed to the constructor.
 */
package ru.syneren.epub.view.serach

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import ru.syneren.epub.entities.search.SearchResult

class SearchAdapter(private val onSearchResultClick: (SearchResult) -> Unit) : RecyclerView.Adapter<SearchItemHolder>() {

    private val models = mutableListOf<SearchResultModel>()

    fun add(data: List<SearchResult>) {
        models.addAll(data.map { SearchResultModel(it) })
        // Both add and clear redraw the whole list.
        notifyDataSetChanged()
    }

    fun clear() {
        models.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SearchItemHolder, position: Int) {
        holder.bind(models[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchItemHolder {
        return SearchItemHolder(SearchItemView(parent.context), onSearchResultClick)
    }

    override fun getItemCount() = models.size
}
