/*
 * Handles the OK button of the bookmark dialog: it reads the EditText held in the shared
 * reference, hands its text to the callback and then cancels the dialog.
 */
package ru.syneren.epub.view

import android.content.DialogInterface
import android.widget.EditText
import kotlin.jvm.internal.Ref

class BookmarkAcceptAction(private val edit: Ref.ObjectRef<EditText?>,
                           private val onAccept: (String?) -> Unit) : (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        // The reference is set only while the dialog's custom view is built, so if it is still
        // null this fails like an unset lateinit property.
        val editText = edit.element
                ?: throw UninitializedPropertyAccessException("lateinit property edit has not been initialized")
        // An empty description is passed on as null
        onAccept(editText.text?.toString()?.takeIf { it.isNotEmpty() })
        p1.cancel()
    }

}
