/*
 * Shows the issue download and update confirmation dialogs on the currently held activity and runs
 * the caller's callbacks from the button clicks. With no activity held, neither dialog appears and
 * no callback ever runs.
 */
package ru.syneren.library.android

import android.app.Activity
import android.support.v7.app.AlertDialog

import ru.syneren.library.IssueDialogsManager

class AndroidIssueDialogsManager : IssueDialogsManager, ActivityHolder {
  override var activity: Activity? = null

  override fun showDownloadDialog(onDownloadClick: () -> Unit) {
    // Titles and button labels are resolved through the held activity, so they come from that
    // activity's resources.
    activity?.let { activity ->
      AlertDialog.Builder(activity)
          .setTitle(activity.getString(R.string.issue_download))
          .setMessage(activity.getString(R.string.is_issue_download))
          .setPositiveButton(activity.getString(R.string.download)) { _, _ ->
            onDownloadClick.invoke()
          }
          .setNegativeButton(activity.getString(R.string.cancel)) { _, _ -> }
          .show()
    }
  }

  override fun showUpdateDialog(onUpdateClick: () -> Unit, onOpenClick: () -> Unit) {
    activity?.let { activity ->
      AlertDialog.Builder(activity)
          .setTitle(activity.getString(R.string.issue_update))
          .setMessage(activity.getString(R.string.is_issue_update))
          .setPositiveButton(activity.getString(R.string.update)) { _, _ ->
            onUpdateClick.invoke()
          }
          .setNegativeButton(activity.getString(R.string.open)) { _, _ ->
            onOpenClick.invoke()
          }
          .show()
    }
  }
}
