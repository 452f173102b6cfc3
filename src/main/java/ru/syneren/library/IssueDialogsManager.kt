/*
 * Shows download and update prompts and reports the user's choice through callbacks.
 */
package ru.syneren.library

interface IssueDialogsManager {

    fun showDownloadDialog(onDownloadClick: () -> Unit)

    fun showUpdateDialog(onUpdateClick: () -> Unit, onOpenClick: () -> Unit)
}
