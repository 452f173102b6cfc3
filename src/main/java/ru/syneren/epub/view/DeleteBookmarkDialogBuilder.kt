/*
 * Sets up a confirmation alert for deleting a bookmark, with title and message from resources. OK
 * runs the callback, then closes the dialog.
 */
package ru.syneren.epub.view

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import ru.syneren.epub.R

class DeleteBookmarkDialogBuilder(private val onAccept: () -> Unit) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.setTitleResource(R.string.deleteBookmark)
        alert.setMessageResource(R.string.deleteBookmarkDescription)

        // The callback runs before the dialog is cancelled.
        alert.positiveButton(R.string.ok) {
            onAccept()
            it.cancel()
        }

        alert.negativeButton(R.string.cancel, DeleteDialogCancelAction)
    }
}
