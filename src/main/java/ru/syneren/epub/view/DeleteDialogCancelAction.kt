/*
 * Serves as the Cancel button action of the bookmark deletion dialog and only cancels it.
 */
package ru.syneren.epub.view

import android.content.DialogInterface

object DeleteDialogCancelAction : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        p1.cancel()
    }
}
