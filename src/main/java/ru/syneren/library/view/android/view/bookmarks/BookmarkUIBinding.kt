/*
 * Exposes a bookmark row's views and its preview size, so callers can fill in a row without
 * knowing how it was laid out. BookmarkUI implements it.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.widget.ImageView
import android.widget.TextView
import ru.syneren.library.view.android.view.issue.PreviewSize

interface BookmarkUIBinding {
    val previewImage: ImageView
    val nameText: TextView
    val createDateText: TextView
    val issueNameText: TextView
    val descriptionText: TextView
    val bookmarksCountView: TextView

    val previewSize: PreviewSize
}
