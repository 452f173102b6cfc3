/*
 * Binds one issue from the search results into a recycled list row and sends the row's taps to a
 * Callback. Each bind runs in this order: it fits covers or previews to the orientation and
 * preview size, fills the title and description, and stores the issue state from
 * IssueItemStateProvider on the delegated binding. It then sets click listeners that read that
 * state only when tapped, and loads the first preview or cover with Glide. The `data` field
 * remembers the last bound issue, so a reused row can drop an image left from a different issue.
 */
package ru.syneren.library.view.android.view.search

import android.app.Activity
import android.content.res.Configuration
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bumptech.glide.Glide
import ru.syneren.interactive.view.android.utils.isDestroyedCompat
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.view.android.view.issue.IssueItemStateProvider
import ru.syneren.library.view.android.view.issue.view.CanBuy
import ru.syneren.library.view.android.view.issue.view.CanDownload
import ru.syneren.library.view.android.view.issue.view.CanOpen
import ru.syneren.library.view.android.view.issue.view.CanSubscribe
import ru.syneren.library.view.android.view.issue.view.CanSuspend
import ru.syneren.library.view.android.view.issue.view.CanSuspendOrOpen

class SearchIssueViewHolder(
        view: View,
        ui: SearchIssueUI,
        private val activity: Activity,
        private val resourceUrlsRenderer: ResourceUrlsRenderer,
        private val issueItemStateProvider: IssueItemStateProvider,
        private val callback: Callback) : RecyclerView.ViewHolder(view), SearchIssueUIBinding by ui {

    /**
     * The last item passed to bind; compared on the next bind to decide whether the current image
     * is stale.
     */
    var data: LibraryIssueData? = null

    fun bind(data: LibraryIssueData, needMaximize: Boolean) {
        // When maximizing is requested, the row is reset through a zero top delta before any
        // content is bound.
        if (needMaximize) {
            onTopDeltaChange(0, null)
        }
        val configuration = activity.resources.configuration
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // The orientation and preview size decide whether covers stand in for previews; the result
        // is cast back because the call returns a wider type.
        val deducedData = data.setCoversAsPreviewsIfNeeded(isLandscape, previewSize.width, previewSize.height) as LibraryIssueData
        titleView.text = deducedData.issue.title
        descriptionView.text = deducedData.issue.description
        // Stored on the binding rather than captured, so the listeners below act on whatever state
        // the most recent bind set.
        state = issueItemStateProvider.get(deducedData, false)
        val id = data.issue.id
        progressRoot.setOnClickListener {
            // The progress area reacts only in suspendable states; taps in any other state do
            // nothing.
            if (state == CanSuspend || state == CanSuspendOrOpen) {
                callback.onSuspendIssueClick(id)
            }
        }
        actionView.setOnClickListener {
            when (state) {
                CanSubscribe -> callback.onSubscribeClick(data.issue.magazineId)
                CanOpen -> callback.onOpenIssueClick(id)
                CanSuspend -> callback.onSuspendIssueClick(id)
                // In this state the action button opens the issue, while the progress area
                // suspends it.
                CanSuspendOrOpen -> callback.onOpenIssueClick(id)
                CanDownload -> callback.onDownloadIssueClick(id)
                is CanBuy -> callback.onBuyIssueClick(data.issue.productId!!)
                else -> {}
            }
        }

        // equals is used, so a rebind of an equal issue keeps the current image and avoids a
        // flash, while a different issue clears the old picture before Glide loads the new one.
        if (this.data != data) previewView.setImageDrawable(null)

        deducedData.previews.firstOrNull()?.let {
            // Covers are addressed by magazine and issue, and previews by their own id and the
            // target width.
            val coverUrl = if (it.isCover)
                resourceUrlsRenderer.cover(it.id, it.issueId, deducedData.issue.magazineId)
            else
                resourceUrlsRenderer.preview(it.id, it.issueId, previewSize.width)

            // Glide.with does not accept a destroyed activity, so the load is skipped in that
            // case.
            if (!activity.isDestroyedCompat()) {
                Glide.with(activity).load(coverUrl).into(previewView)
            }
        }
        // Saved last, so the check above compares against the previous bind rather than this one.
        this.data = data
    }

    interface Callback {
        fun onBuyIssueClick(productId: String)
        fun onDownloadIssueClick(issueId: Long)
        fun onOpenIssueClick(issueId: Long)
        fun onSubscribeClick(magazineId: Long)
        fun onSuspendIssueClick(issueId: Long)
    }
}
