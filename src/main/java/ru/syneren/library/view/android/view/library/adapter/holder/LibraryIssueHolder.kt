/*
 * Binds a LibraryIssueData to an issue row and turns its clicks into Callback calls. On bind it
 * asks IssueItemStateProvider for the item state, applies download progress, shows or hides the
 * subscribe view and keeps the data. The click listeners set up in init then read that state and
 * data to pick the callback. A holder must be bound before its views are clicked, since the
 * handlers dereference the issue with !!.
 */
package ru.syneren.library.view.android.view.library.adapter.holder

import android.app.Activity
import android.view.View
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.IssueDisplayType
import ru.syneren.library.view.android.view.issue.IssueItemStateProvider
import ru.syneren.library.view.android.view.issue.adapter.IssueHolder
import ru.syneren.library.view.android.view.issue.view.CanBuy
import ru.syneren.library.view.android.view.issue.view.CanDownload
import ru.syneren.library.view.android.view.issue.view.CanOpen
import ru.syneren.library.view.android.view.issue.view.CanSubscribe
import ru.syneren.library.view.android.view.issue.view.CanSuspend
import ru.syneren.library.view.android.view.issue.view.CanSuspendOrOpen
import ru.syneren.library.view.android.view.issue.view.CanWait
import ru.syneren.library.view.android.view.issue.view.IssueUIBinding
import ru.syneren.library.view.android.view.library.dialog.showDebugIssueInfoDialog

open class LibraryIssueHolder(
        itemView: View,
        ui: IssueUIBinding,
        private val activity: Activity,
        private val timeManager: TimeManager,
        resourceUrlsRenderer: ResourceUrlsRenderer,
        private val issueItemStateProvider: IssueItemStateProvider,
        private val getIssueDownloadProgressInPercents: (Long) -> Int,
        private val callback: Callback
) : IssueHolder<LibraryIssueData>(itemView, ui, activity, resourceUrlsRenderer) {
    /**
     * Default display type passed to onItemClick; subclasses override it.
     */
    override val displayType: IssueDisplayType? = IssueDisplayType.ARCHIVE

    private var issueData: LibraryIssueData? = null

    override fun bind(issueData: LibraryIssueData, applicationInfo: ApplicationInfo, isSubscriptionsShowed: Boolean, isFirst: Boolean) {
        // The base class sees subscriptions as hidden whenever the configuration restricts
        // subscriptions to the first issue.
        super.bind(issueData,
                applicationInfo,
                isSubscriptionsShowed
                        && !issueData.applicationConfiguration.isFirstSubscriptionOnly,
                isFirst)

        // State is set before progress is bound, because bindProgress only writes the bar in
        // CanSuspend or CanSuspendOrOpen.
        state = issueItemStateProvider.get(issueData, isFirst)

        // A value of -1 leaves the bar unchanged.
        val progressInPercents = getIssueDownloadProgressInPercents(issueData.issue.id)
        bindProgress(progressInPercents)

        // Example: with subscriptions available and shown, a subscription-only configuration and
        // isFirstSubscriptionOnly true, the first issue fails the middle clause and its subscribe
        // view is hidden. A later issue (isFirst false) gets the click listener instead; `and`
        // here does not short-circuit.
        if (
                applicationInfo.hasSubscriptions
                && (
                        !issueData.applicationConfiguration.isSubscriptionOnly
                        || !(isFirst and issueData.applicationConfiguration.isFirstSubscriptionOnly)
                )
                && isSubscriptionsShowed

                ) {

            // This button passes no magazine id, unlike the CanSubscribe branch of the action
            // view.
            subscribeView?.setOnClickListener { _ ->
                callback.onSubscribeClick(null)
            }
        } else {
            subscribeView?.visibility = View.GONE
        }

        if (applicationInfo.debug) {
            itemView.setOnLongClickListener {
                showDebugIssueInfoDialog(issueData, timeManager, activity)
                true
            }
        }

        // Kept for the action view handler, which reads the product and magazine id from it.
        this.issueData = issueData
    }

    override fun bindProgress(progressInPercents: Int) {
        if (progressInPercents != -1 && (state == CanSuspend || state == CanSuspendOrOpen)) {
            progressUI.bar.progress = progressInPercents
        }
    }

    /**
     * Receives the actions this holder derives from clicks; every method gets the issue id except
     * buy (product id) and subscribe (magazine id or null).
     */
    interface Callback {
        fun onOpenClick(issueId: Long)
        fun onStartDownloadClick(issueId: Long)
        fun onSuspendDownloadClick(issueId: Long)
        fun onBuyClick(productId: String)
        fun onSubscribeClick(magazineId: Long?)
        fun onItemClick(issueId: Long, displayType: IssueDisplayType?)
    }

    init {
        itemView.setOnClickListener { _ ->
            callback.onItemClick(issueId!!, displayType)
        }

        ui.progressRoot.setOnClickListener {
            if (state == CanSuspend || state == CanSuspendOrOpen) {
                callback.onSuspendDownloadClick(issueId!!)
            }
        }

        // CanBuy is matched by type, the other states by equality; CanBuy without a product does
        // nothing, as do CanWait and unmatched states.
        ui.actionView.setOnClickListener {
            when {
                (state is CanBuy) -> callback.onBuyClick(
                        issueData!!.product?.id ?: return@setOnClickListener
                )
                (state == CanSubscribe) -> callback.onSubscribeClick(issueData!!.issue.magazineId)
                (state == CanOpen) -> callback.onOpenClick(issueId!!)
                (state == CanDownload) -> callback.onStartDownloadClick(issueId!!)
                (state == CanSuspend) -> callback.onSuspendDownloadClick(issueId!!)
                (state == CanSuspendOrOpen) -> callback.onOpenClick(issueId!!)
                (state == CanWait) -> {
                }
                else -> {
                }
            }
        }
    }

}
