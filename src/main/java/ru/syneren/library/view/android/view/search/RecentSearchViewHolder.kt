/*
 * Holds one recent-search row, reaching the TextView by delegating to its UI. Each bind sets the
 * text and re-attaches the click listener.
 */
package ru.syneren.library.view.android.view.search

import android.support.v7.widget.RecyclerView
import android.view.View

class RecentSearchViewHolder(view: View,
                             ui: RecentSearchUI,
                             private val callback: Callback)
    : RecyclerView.ViewHolder(view),
        RecentSearchUIBinding by ui {

    fun bind(text: String) {
        textView.text = text
        // The listener is replaced on every bind, so a recycled row reports its current string
        // rather than an old one.
        textView.setOnClickListener { callback.onClick(text) }
    }

    interface Callback {
        fun onClick(text: String)
    }

}
