/*
 * Serves as the Cancel button action of the bookmark creation dialog and only cancels it.
 */
package ru.syneren.epub.view

import android.content.DialogInterface

object CreateDialogCancelAction : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        p1.cancel()
    }

}
