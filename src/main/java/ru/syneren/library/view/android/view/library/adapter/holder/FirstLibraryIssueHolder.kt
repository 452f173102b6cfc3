/*
 * Binds a library issue with the FirstIssueUI layout. All click, state and progress handling comes
 * unchanged from LibraryIssueHolder, and the FirstIssueUIBinding members are delegated to the
 * given UI. Its constructor takes the callback before the progress function and passes them to the
 * base class in the other order.
 */
package ru.syneren.library.view.android.view.library.adapter.holder

import android.app.Activity
import android.view.View
import ru.syneren.library.TimeManager
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.view.IssueDisplayType
import ru.syneren.library.view.android.view.issue.IssueItemStateProvider
import ru.syneren.library.view.android.view.library.view.FirstIssueUI
import ru.syneren.library.view.android.view.library.view.FirstIssueUIBinding

class FirstLibraryIssueHolder(
        view: View,
        ui: FirstIssueUI,
        activity: Activity,
        timeManager: TimeManager,
        resourceUrlsRenderer: ResourceUrlsRenderer,
        issueItemStateProvider: IssueItemStateProvider,
        callback: LibraryIssueHolder.Callback,
        getIssueDownloadProgressInPercents: (Long) -> Int
) : LibraryIssueHolder(
        view,
        ui,
        activity,
        timeManager,
        resourceUrlsRenderer,
        issueItemStateProvider,
        getIssueDownloadProgressInPercents,
        callback
), FirstIssueUIBinding by ui {
    /**
     * Item clicks report FIRST as the display type.
     */
    override val displayType: IssueDisplayType = IssueDisplayType.FIRST
}
