/*
 * Shows a library issue in the details layout: the shared issue binding of LibraryIssueHolder plus
 * a pager of preview pages, with view members taken from the delegated DetailsIssueUI. The preview
 * adapter is attached to the pager and its dot indicator once, at construction. It is then
 * refilled through bindPreviews and emptied by onClose.
 */
package ru.syneren.library.view.android.view.library.adapter.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.view.IssueDisplayType
import ru.syneren.library.view.android.view.issue.IssueItemStateProvider
import ru.syneren.library.view.android.view.issue.view.DetailsIssueUI
import ru.syneren.library.view.android.view.issue.view.DetailsIssueUIBinding
import ru.syneren.library.view.android.view.library.previews.PreviewsAdapter

class DetailsLibraryIssueHolder(
        itemView: View,
        ui: DetailsIssueUI<ViewGroup>,
        activity: Activity,
        ankoContext: AnkoContext<Context>,
        timeManager: TimeManager,
        resourceUrlsRenderer: ResourceUrlsRenderer,
        issueItemStateProvider: IssueItemStateProvider,
        getIssueDownloadProgressInPercents: (Long) -> Int,
        callback: LibraryIssueHolder.Callback
) : LibraryIssueHolder(
        itemView,
        ui,
        activity,
        timeManager,
        resourceUrlsRenderer,
        issueItemStateProvider,
        getIssueDownloadProgressInPercents,
        callback
), DetailsIssueUIBinding by ui {
    /**
     * Null, unlike the base ARCHIVE value, so item clicks report no display type.
     */
    override val displayType: IssueDisplayType? = null

    /**
     * Built while the holder is constructed; previewPageWidth comes from the delegated UI.
     */
    private val previewsAdapter: PreviewsAdapter = PreviewsAdapter(
            activity,
            ankoContext,
            resourceUrlsRenderer,
            previewPageWidth
    ).also {
        previewsPager.adapter = it
        previewsPagerDots.setViewPager(previewsPager)
    }

    override fun bindPreviews(issueData: LibraryIssueData) {
        previewsAdapter.setDataIfNeeded(issueData)
        previewsPagerDots.updateDotsCount(previewsAdapter.count - 2)
        // With zero or one preview, swiping is turned off.
        previewsPager.pagingEnabled = issueData.previews.size > 1
    }

    fun onClose() {
        // The pager returns to the first page before the adapter is emptied.
        previewsPager.setCurrentItem(0)
        previewsAdapter.clear()
    }
}
