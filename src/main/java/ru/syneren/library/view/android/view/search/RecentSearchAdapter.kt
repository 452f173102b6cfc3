/*
 * Shows recent search strings as RecyclerView rows. setData replaces the list, and each holder
 * gets its own RecentSearchUI built through one shared reusable AnkoContext. Taps go to the holder
 * callback given at construction.
 */
package ru.syneren.library.view.android.view.search

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import org.jetbrains.anko.AnkoContext

class RecentSearchAdapter(context: Context,
                          private val holderCallback: RecentSearchViewHolder.Callback)
    : RecyclerView.Adapter<RecentSearchViewHolder>() {

    private var data = listOf<String>()

    /**
     * Created once and reused for every row, so the parent in onCreateViewHolder is ignored.
     */
    private val ankoContext = AnkoContext.createReusable(context, context)

    fun setData(data: List<String>) {
        this.data = data
        // No diffing: every visible row rebinds.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentSearchViewHolder {
        // A fresh UI per holder, because the UI object keeps the TextView it built.
        val ui = RecentSearchUI()
        return RecentSearchViewHolder(
                ui.createView(ankoContext),
                ui,
                holderCallback
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecentSearchViewHolder, position: Int) {
        holder.bind(data[position])
    }

    interface Callback {
        fun onItemClick(text: String)
    }

}
