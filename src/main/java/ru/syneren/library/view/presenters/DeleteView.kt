/*
 * Screen contract driven by DeletePresenter: it shows the filtered storage list, opens and closes
 * issue details, confirms deletion through onConfirm, and cancels a deleted issue's notification.
 */
package ru.syneren.library.view.presenters

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.aggregate.StorageIssueData
import ru.syneren.library.sources.resources.base.ApplicationInfo

interface DeleteView : IssuesView {
    fun displayIssues(data: List<StorageIssueData>, applicationInfo: ApplicationInfo)
    fun openIssueDetails(issueData: StorageIssueData, applicationInfo: ApplicationInfo)
    fun closeIssueDetails()
    fun showDeleteIssueDialog(issue: Issue, onConfirm: () -> Unit)
    fun cancelNotification(deletedIssueId: Long)
}
