/*
 * Shows a yes/no confirmation dialog that names the issue by its title. Only the positive button
 * runs the deletion callback.
 */
package ru.syneren.library.view.android.view.deleting.dialog

import android.app.Activity
import android.app.AlertDialog
import ru.syneren.library.entity.Issue
import ru.syneren.library.view.android.R

fun showDeleteIssueDialog(issue: Issue, activity: Activity, onDeleteClick: () -> Unit) {
    AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.deleteIssue))
            .setMessage(String.format(activity.getString(R.string.deleteIssueFormat), issue.title))
            .setNegativeButton(activity.getString(R.string.no)) { dialog, _ ->
                dialog.cancel()
            }
            .setPositiveButton(activity.getString(R.string.yes)) { dialog, _ ->
                onDeleteClick()
                dialog.cancel()
            }
            .show()
}
