/*
 * Picks the action state for one issue row from its deletion, purchase, storage and download
 * status. The checks run in priority order, and the first match wins.
 */
package ru.syneren.library.view.android.view.issue

import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.download.IssueDownloadState
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.view.android.view.issue.view.CanBuy
import ru.syneren.library.view.android.view.issue.view.CanDownload
import ru.syneren.library.view.android.view.issue.view.CanOpen
import ru.syneren.library.view.android.view.issue.view.CanSubscribe
import ru.syneren.library.view.android.view.issue.view.CanSuspend
import ru.syneren.library.view.android.view.issue.view.CanSuspendOrOpen
import ru.syneren.library.view.android.view.issue.view.CanWait
import ru.syneren.library.view.android.view.issue.view.IssueUIState

class IssueItemStateProvider internal constructor(private val deletingIssueIds: DeletingIssueIds) {

    fun get(issueData: LibraryIssueData, isFirst: Boolean):IssueUIState{
        return  when{
            // A pending deletion outranks everything else, so the row waits even when the issue is
            // stored or downloading.
            deletingIssueIds.contains(issueData.issue.id) -> CanWait
            // A paid issue with a store product but no transaction must be acquired first.
            // Example: a non-free app with a product, a null transaction, and neither subscription
            // rule matching gives CanBuy with the product's price.
            !issueData.applicationConfiguration.isFree && issueData.product != null && issueData.transaction == null -> {
                when {
                    issueData.applicationConfiguration.isSubscriptionOnly || (isFirst && issueData.applicationConfiguration.isFirstSubscriptionOnly) -> CanSubscribe
                    else -> CanBuy(issueData.product?.formattedPrice)
                }
            }
            issueData.storageState.isStorage -> CanOpen
            issueData.downloadState == IssueDownloadState.DOWNLOADING_FIRST_ARTICLE -> CanSuspend
            issueData.downloadState == IssueDownloadState.DOWNLOADING -> CanSuspendOrOpen
            else -> CanDownload
        }
    }
}
