package ru.syneren.epub.view.text.spans

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import ru.syneren.library.entity.Bookmark

/**
 * A tap hands the bound bookmark to onClick.
 */
class NoteClickableSpan(
        private val note: Bookmark,
        private val onClick: ((Bookmark) -> Unit)
) : ClickableSpan() {

    override fun onClick(widget: View?) {
        onClick.invoke(note)
    }

    // Leaves the text look unchanged (no link color or underline)
    override fun updateDrawState(ds: TextPaint?) {
    }
}
