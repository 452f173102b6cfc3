/*
 * Binds one issue's data into a RecyclerView row whose views come from the IssueUIBinding it
 * delegates to. bind fills the title and description, passes the preview-adjusted data to
 * bindPreviews and only then records issueId. That order matters because bindPreviews compares the
 * incoming id with the one bound before. Previews load through Glide from URLs built by
 * ResourceUrlsRenderer. Subclasses supply displayType and may override bindProgress.
 */
package ru.syneren.library.view.android.view.issue.adapter

import android.app.Activity
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bumptech.glide.Glide
import ru.syneren.interactive.view.android.utils.isDestroyedCompat
import ru.syneren.library.entity.aggregate.DisplayIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.IssueDisplayType
import ru.syneren.library.view.android.view.issue.view.IssueUIBinding
import ru.syneren.log.KLogging

abstract class IssueHolder<TDisplayData : DisplayIssueData>(
        itemView: View,
        ui: IssueUIBinding,
        private val activity: Activity,
        private val resourceUrlsRenderer: ResourceUrlsRenderer
)
    : RecyclerView.ViewHolder(itemView),
        IssueUIBinding by ui {
    companion object : KLogging()

    /**
     * Null until the first bind. It can be read from outside but is set only by bind.
     */
    var issueId: Long? = null
        private set

    open fun bind(
            issueData: TDisplayData,
            applicationInfo: ApplicationInfo,
            isSubscriptionsShowed: Boolean,
            isFirst: Boolean) {
        logger.info { "bindData issueId=${issueData.issue.id}" }

        titleView.text = issueData.issue.title
        descriptionView?.text = issueData.issue.description

        // The orientation and the preview size go into setCoversAsPreviewsIfNeeded. Its result is
        // cast back to TDisplayData unchecked, so it must keep the caller's subtype.
        @Suppress("UNCHECKED_CAST")
        bindPreviews(
                issueData
                        .setCoversAsPreviewsIfNeeded(
                                activity.resources.configuration.orientation == ORIENTATION_LANDSCAPE,
                                previewSize.width,
                                previewSize.height
                        ) as TDisplayData
        )

        this.isSubscriptionsShowed = isSubscriptionsShowed
        issueId = issueData.issue.id
    }

    protected open fun bindPreviews(issueData: TDisplayData) {
        // Cancels any Glide request still pending for this recycled view, so a late image from a
        // previous issue does not land here.
        Glide.clear(primaryPreviewView)

        // Blanks the image only on the first bind or when the issue changes. Rebinding the same
        // issue keeps the old picture until the new load replaces it.
        if (issueId == null || issueId != issueData.issue.id) {
            primaryPreviewView?.setImageDrawable(null)
        }

        if (!issueData.previews.isEmpty()) {
            val preview = issueData.previews.first()
            val glideUri =
                    if (preview.isCover) {
                        resourceUrlsRenderer.cover(preview.id, preview.issueId, issueData.issue.magazineId)
                    } else {
                        resourceUrlsRenderer.preview(preview.id, preview.issueId, previewSize.width)
                    }

            if (!activity.isDestroyedCompat()) {
                Glide
                        .with(itemView.context)
                        .load(glideUri)
                        .into(primaryPreviewView)
            }
        } else {
            primaryPreviewView?.setImageDrawable(null)
        }
    }

    open fun bindProgress(progressInPercents: Int) {}

    abstract val displayType: IssueDisplayType?
}
