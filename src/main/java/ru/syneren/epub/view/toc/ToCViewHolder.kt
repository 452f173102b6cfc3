/*
 * Keeps one row's TocItemUI so that bind can write a reference's title and depth through its
 * setters.
 */
package ru.syneren.epub.view.toc

import android.support.v7.widget.RecyclerView
import android.view.View
import ru.syneren.epub.entities.ChapterReference

class ToCViewHolder(val ui: TocItemUI, view: View) : RecyclerView.ViewHolder(view) {
    fun bind(reference: ChapterReference) {
        with(ui) {
            text = reference.title
            deepLevel = reference.deepLevel
        }
    }

}
