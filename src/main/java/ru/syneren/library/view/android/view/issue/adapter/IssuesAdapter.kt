/*
 * Base adapter that maps an issue id to a position through getPositionOf and reaches the visible
 * IssueHolder at that position, either to push download progress to it or to return its preview
 * view.
 */
package ru.syneren.library.view.android.view.issue.adapter

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import ru.syneren.library.entity.aggregate.DisplayIssueData

abstract class IssuesAdapter<TDisplayData : DisplayIssueData, THolder : RecyclerView.ViewHolder> : RecyclerView.Adapter<THolder>() {
    /**
     * Does nothing when no holder is laid out at that position or the holder is not an
     * IssueHolder, because the safe cast yields null.
     */
    open fun onIssueProgressChange(issueId: Long, progressInPercents: Int, recyclerView: RecyclerView) {
        (recyclerView.findViewHolderForAdapterPosition(getPositionOf(issueId)) as? IssueHolder<*>)?.bindProgress(progressInPercents)
    }

    open fun getPreviewView(issueId: Long, recyclerView: RecyclerView): ImageView? {
        return (recyclerView.findViewHolderForAdapterPosition(getPositionOf(issueId))
                as? IssueHolder<*>)?.primaryPreviewView
    }

    protected abstract fun getPositionOf(issueId: Long): Int
}
