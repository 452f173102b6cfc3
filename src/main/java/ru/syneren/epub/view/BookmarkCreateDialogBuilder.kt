/*
 * Sets up the alert that asks for a bookmark description. It sets the title, makes an empty
 * reference and leaves the custom view and buttons to the content builder. That builder puts the
 * text field into the reference.
 */
package ru.syneren.epub.view

import android.content.DialogInterface
import android.widget.EditText
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.customView
import ru.syneren.epub.R

class BookmarkCreateDialogBuilder(private val onAccept: (String?) -> Unit) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.setTitleResource(R.string.enterBookmarkDescription)

        // Each dialog gets its own reference, which the view builder fills and the OK action
        // reads.
        val edit = Ref.ObjectRef<EditText?>()
        edit.element = null

        alert.customView {
            BookmarkCreateContentBuilder(onAccept, alert, edit).build(this)
        }
    }
}
