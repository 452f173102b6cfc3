/*
 * Binds the "show more" row for one issue. Every bind resets it to an enabled down arrow. A click
 * swaps the arrow for a loader, disables the row and asks the callback for more results for that
 * issue. The row stays in the loading state until it is bound again.
 */
package ru.syneren.library.view.android.view.search

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

class ShowMoreViewHolder(
    view: View,
    ui: SearchArrowUI<Context>,
    private val callback: Callback
) : RecyclerView.ViewHolder(view), SearchArrowUIBinding by ui {

    fun bind(issueId: Long) {
        downArrowView.visibility = View.VISIBLE
        loaderView.visibility = View.GONE
        itemView.isEnabled = true
        itemView.setOnClickListener {
            downArrowView.visibility = View.GONE
            loaderView.visibility = View.VISIBLE
            itemView.isEnabled = false
            callback.onShowMoreCallback(issueId = issueId)
        }
    }

    interface Callback {
        fun onShowMoreCallback(issueId: Long)
    }
}
