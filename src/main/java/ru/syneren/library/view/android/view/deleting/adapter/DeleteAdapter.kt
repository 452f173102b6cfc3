/*
 * Feeds stored issues into a grid-style list in which every row can be deleted. Callers hand over
 * the full list together with the application info through setData, which swaps both and redraws
 * everything. Each bind pads the cell according to its column so the outer cells get the full side
 * margin. The adapter then passes the issue to a DeleteIssueHolder built on a ListIssueUI view.
 * Clicks are forwarded to the shared callback.
 */
package ru.syneren.library.view.android.view.deleting.adapter

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dimen
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import ru.syneren.library.entity.aggregate.DisplayIssueData
import ru.syneren.library.entity.aggregate.StorageIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.deleting.adapter.holder.DeleteIssueHolder
import ru.syneren.library.view.android.view.issue.adapter.IssuesAdapter
import ru.syneren.library.view.android.view.issue.view.ListIssueUI

class DeleteAdapter(
    private val activity: Activity,
    ankoContext: AnkoContext<Context>,
    private val resourceUrlsRenderer: ResourceUrlsRenderer,
    private val holderCallback: DeleteIssueHolder.Callback,
    private val columnCount: Int
) : IssuesAdapter<StorageIssueData, DeleteIssueHolder>() {

    private val ankoContext = ankoContext as AnkoContext<Context>
    /**
     * Replaced as a whole by setData and never changed in place. It starts empty, so getItemCount
     * is 0 until the first setData.
     */
    private var data = listOf<StorageIssueData>()
    /**
     * Stays null until setData runs. Binding asserts it is non-null, but no row can be bound
     * before setData because the list is empty until then.
     */
    private var applicationInfo: ApplicationInfo? = null

    fun setData(data: List<StorageIssueData>, applicationInfo: ApplicationInfo) {
        this.data = data
        this.applicationInfo = applicationInfo
        notifyDataSetChanged()
    }

    /**
     * Does a linear scan and returns the index of the first issue whose id matches. It returns -1
     * when no issue matches, including when the list is empty.
     */
    override fun getPositionOf(issueId: Long): Int {
        data.forEachIndexed { index, issueData ->
            if (issueData.issue.id == issueId)
                return index
        }

        return -1
    }

    override fun onBindViewHolder(holder: DeleteIssueHolder, position: Int) {
        // Example: with columnCount 3, position 4 gives column 1, a middle cell, so it gets half
        // the margin on each side. With columnCount 1 every position gives column 0, so the first
        // branch always wins and the right padding stays 0.
        val columnPosition = position % columnCount
        when {
            columnPosition == 0 -> {
                holder.itemView.leftPadding = activity.dimen(R.dimen.archiveHorizontalMargin)
                holder.itemView.rightPadding = 0
            }
            columnPosition == columnCount - 1 -> {
                holder.itemView.leftPadding = 0
                holder.itemView.rightPadding = activity.dimen(R.dimen.archiveHorizontalMargin)
            }
            else -> {
                holder.itemView.leftPadding = activity.dimen(R.dimen.archiveHorizontalMargin) / 2
                holder.itemView.rightPadding = activity.dimen(R.dimen.archiveHorizontalMargin) / 2
            }
        }
        val issueData = data[position]
        // Both flags are always false for this list.
        holder.bind(issueData, applicationInfo!!, false, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeleteIssueHolder {
        // Each holder gets its own UI instance because the holder keeps that binding for its whole
        // life.
        val ui = ListIssueUI<Context>()
        val layout: FrameLayout = ui.createView(ankoContext)
        return DeleteIssueHolder(layout, ui, activity, resourceUrlsRenderer, holderCallback)
    }

    override fun getItemCount() = data.size
    override fun getItemId(position: Int) = 0L
}
