/*
 * Exposes a bookmark row's views so a view holder can delegate to them.
 */
package ru.syneren.epub.view.note

import android.view.View
import android.widget.TextView

interface EpubBookmarkUIBinding {
    val noteUI: NoteUI
    val nameText: TextView
    val descriptionText: TextView
    val createDateText: TextView
    val noteView: View
}
