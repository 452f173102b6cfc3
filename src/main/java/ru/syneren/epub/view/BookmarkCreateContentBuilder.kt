/*
 * Fills the bookmark dialog's custom view with one text field that has side margins, stores that
 * field in the shared reference and adds OK and Cancel buttons to the same alert. The OK action
 * reads the field through the reference, so build must run before the dialog is shown and OK is
 * pressed.
 */
package ru.syneren.epub.view

import android.view.ViewGroup
import android.view.ViewManager
import android.widget.EditText
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import ru.syneren.epub.R

class BookmarkCreateContentBuilder(private val onAccept: (String?) -> Unit,
                                   private val alert: AlertBuilder<*>,
                                   private val edit: Ref.ObjectRef<EditText?>) {

    fun build(receiver: ViewManager) {
        receiver.frameLayout {
            // This local val shadows the reference property for the rest of the block.
            val edit = editText {}

            // The field is created as wrap_content, then its width is set to match_parent below,
            // so it spans the dialog less 20dp on each side.
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)

            lp.leftMargin = context.dip(20)
            lp.rightMargin = context.dip(20)
            lp.width = matchParent
            lp.height = wrapContent

            edit.layoutParams = lp

            // The qualified this reaches the reference rather than the local view; if this line
            // were left out, the OK action would find null and throw.
            this@BookmarkCreateContentBuilder.edit.element = edit
        }

        // Outside the block, edit means the reference property again, and that property is what
        // the action reads when it runs.
        alert.positiveButton(R.string.ok, BookmarkAcceptAction(edit, onAccept))

        alert.negativeButton(R.string.cancel, CreateDialogCancelAction)
    }

}
