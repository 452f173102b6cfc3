/*
 * Extends the deletable issue row with the details layout and a swipeable preview pager. The
 * DetailsIssueUIBinding members such as previewsPager, actionView and progressRoot are delegated
 * to the ui passed in. That ui is also the binding the parent holder uses. The parent's click and
 * delete wiring stays in place, but display type is null here. onClose resets the pager so the
 * holder can be reused.
 */
package ru.syneren.library.view.android.view.deleting.adapter.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext
import ru.syneren.library.entity.aggregate.DisplayIssueData
import ru.syneren.library.entity.aggregate.StorageIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.IssueDisplayType
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.issue.view.DetailsIssueUI
import ru.syneren.library.view.android.view.issue.view.DetailsIssueUIBinding
import ru.syneren.library.view.android.view.library.previews.PreviewsAdapter

class DetailsDeleteIssueHolder(
    itemView: View,
    ui: DetailsIssueUI<ViewGroup>,
    activity: Activity,
    ankoContext: AnkoContext<Context>,
    resourceUrlsRenderer: ResourceUrlsRenderer,
    callback: DeleteIssueHolder.Callback
) : DeleteIssueHolder(itemView, ui, activity, resourceUrlsRenderer, callback), DetailsIssueUIBinding by ui {

    /**
     * Overrides the parent's ARCHIVE value, so item clicks from this holder report a null display
     * type.
     */
    override val displayType: IssueDisplayType? = null
    /**
     * Built during construction from previewPageWidth, which is delegated to ui, so it depends on
     * the ui already being in place.
     */
    private val previewsAdapter = PreviewsAdapter(activity, ankoContext, resourceUrlsRenderer, previewPageWidth)

    init {
        previewsPager.setAdapter(previewsAdapter)
        // The dots must be attached after the pager gets its adapter so they track that adapter's
        // pages.
        previewsPagerDots.setViewPager(previewsPager)

    }

    override fun bind(issueData: StorageIssueData, applicationInfo: ApplicationInfo, isSubscriptionsShowed: Boolean, isFirst: Boolean) {
        super.bind(issueData, applicationInfo, isSubscriptionsShowed, isFirst)
        // These lines run after super.bind, so the delete label and the hidden progress are what
        // stays on screen.
        actionView.text = itemView.context.getString(R.string.itemDelete)
        progressRoot.visibility = View.GONE
    }

    override fun bindPreviews(issueData: StorageIssueData) {
        previewsAdapter.setDataIfNeeded(issueData as DisplayIssueData)
        // The dot count is two less than the adapter's page count.
        previewsPagerDots.updateDotsCount(previewsAdapter.count - 2)
        // Swiping is allowed only when there are at least two previews. A single preview stays
        // fixed.
        previewsPager.pagingEnabled = issueData.previews.size > 1
    }

    /**
     * Returns the pager to its first page before the adapter's data is cleared, leaving no stale
     * previews for the next bind.
     */
    fun onClose() {
        previewsPager.currentItem = 0
        previewsAdapter.clear()
    }
}
