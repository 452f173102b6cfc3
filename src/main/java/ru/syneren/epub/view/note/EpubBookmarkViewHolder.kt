/*
 * Wraps one EpubBookmarkUI row and fills its views from a Bookmark, getting the binding properties
 * from the UI through Kotlin class delegation.
 */
package ru.syneren.epub.view.note

import android.support.v7.widget.RecyclerView
import android.view.View
import java.util.Date
import ru.syneren.library.android.formatBookmarks
import ru.syneren.library.entity.Bookmark

class EpubBookmarkViewHolder(view: View, ui: EpubBookmarkUI, private val callback: Callback) : RecyclerView.ViewHolder(view), EpubBookmarkUIBinding by ui {

    interface Callback {
        fun onClick(bookmark: Bookmark)
    }

    /**
     * Views are reused across bookmarks, so each bind sets every field again, except the note
     * background, which is only assigned when backgroundColor is non-null. A null selection text
     * becomes an empty string, and a blank or whitespace-only description hides its view.
     */
    fun bind(bookmark: Bookmark) {
        nameText.text = bookmark.title
        descriptionText.text = bookmark.description
        descriptionText.visibility = if(bookmark.description.isBlank()) View.GONE else View.VISIBLE
        createDateText.text = Date(bookmark.createTime).formatBookmarks()
        if (bookmark.backgroundColor != null) {
            noteUI.selectionBackgroundColor = bookmark.backgroundColor!!
        }
        noteUI.selectionText = bookmark.selectionText ?: ""
        noteView.visibility = if (bookmark.isNote) View.VISIBLE else View.GONE
        itemView.setOnClickListener { callback.onClick(bookmark) }
    }
}
