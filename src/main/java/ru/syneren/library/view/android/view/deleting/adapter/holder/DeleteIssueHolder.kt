/*
 * Holds one deletable issue row. On construction it switches the UI into its delete state and
 * hides the subscribe control. It then wires two taps to the Callback: a tap on the row reports an
 * item click, and a tap on the action view reports a delete. Progress updates are ignored.
 */
package ru.syneren.library.view.android.view.deleting.adapter.holder

import android.app.Activity
import android.view.View
import ru.syneren.library.entity.aggregate.StorageIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.view.IssueDisplayType
import ru.syneren.library.view.android.view.issue.adapter.IssueHolder
import ru.syneren.library.view.android.view.issue.view.CanDelete
import ru.syneren.library.view.android.view.issue.view.IssueUIBinding

open class DeleteIssueHolder(
        itemView: View,
        ui: IssueUIBinding,
        activity: Activity,
        resourceUrlsRenderer: ResourceUrlsRenderer,
        callback: Callback
) : IssueHolder<StorageIssueData>(itemView, ui, activity, resourceUrlsRenderer) {

    /**
     * Open, so subclasses can replace it. The click listener reads it when the tap happens, so an
     * override changes what onItemClick receives.
     */
    override val displayType: IssueDisplayType? = IssueDisplayType.ARCHIVE

    init {
        ui.state = CanDelete
        ui.subscribeView?.visibility = View.GONE
        itemView.setOnClickListener {
            // The issue id is read when the tap happens, not at construction, and is asserted
            // non-null.
            callback.onItemClick(issueId!!, displayType)
        }
        ui.actionView.setOnClickListener {
            callback.onDeleteClick(issueId!!)
        }
    }

    interface Callback {
        fun onItemClick(issueId: Long, displayType: IssueDisplayType?)
        fun onDeleteClick(issueId: Long)
    }

    /**
     * Left empty on purpose, so progress values never change this row.
     */
    override fun bindProgress(progressInPercents: Int) {
    }
}
