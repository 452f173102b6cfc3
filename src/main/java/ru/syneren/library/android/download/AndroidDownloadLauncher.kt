/*
 * Asks DownloadService to start or suspend downloading an issue by sending it an intent. The
 * intent's action comes from DownloadIntentActionsHolder, and its extras carry the issue id under
 * ISSUE_ID_NAME.
 */
package ru.syneren.library.android.download

import android.content.Context
import android.content.Intent
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import ru.syneren.library.download.DownloadLauncher

const val ISSUE_ID_NAME = "issueId"

class AndroidDownloadLauncher(
    private val context: Context,
    private val downloadIntentActionsHolder: DownloadIntentActionsHolder,
    private val displayContext: CoroutineContext
) : DownloadLauncher {
    /**
     * The intent is sent from a GlobalScope coroutine on displayContext, so it is not tied to any
     * caller's lifecycle or cancellation.
     */
    override fun startIssueDownload(issueId: Long) {
        GlobalScope.launch(displayContext) {
            val startDownload = Intent(context, DownloadService::class.java)
                .setAction(downloadIntentActionsHolder.startDownloadingAction)
                .putExtra(ISSUE_ID_NAME, issueId)
            context.startService(startDownload)
        }
    }

    /**
     * Differs from startIssueDownload only in the intent action.
     */
    override fun suspendIssueDownload(issueId: Long) {
        GlobalScope.launch(displayContext) {
            val suspendDownload = Intent(context, DownloadService::class.java)
                .setAction(downloadIntentActionsHolder.suspendDownloadingAction)
                .putExtra(ISSUE_ID_NAME, issueId)
            context.startService(suspendDownload)
        }
    }
}
