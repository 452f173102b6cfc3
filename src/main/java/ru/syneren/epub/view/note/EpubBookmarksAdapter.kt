/*
 * Feeds a list of bookmarks to a RecyclerView, creating one EpubBookmarkUI and one holder for each
 * created row and giving each the shared color scheme and click callback. setData replaces the
 * whole list. The list starts empty, so the item count is zero until the first call.
 */
package ru.syneren.epub.view.note

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.library.entity.Bookmark

class EpubBookmarksAdapter(context: Context, private val colorSchemeListenable: Listenable<ColorScheme>
                          , private val holderCallback: EpubBookmarkViewHolder.Callback)
    : RecyclerView.Adapter<EpubBookmarkViewHolder>(){

    /**
     * One reusable AnkoContext built from the adapter's context is shared by every createView
     * call; the parent passed to onCreateViewHolder is not used.
     */
    private val ankoContext = AnkoContext.createReusable(context, context)

    private var data = emptyList<Bookmark>()

    /**
     * The list reference is stored as given, and the full refresh rebinds every visible row.
     */
    fun setData(data: List<Bookmark>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpubBookmarkViewHolder {
        val ui = EpubBookmarkUI(colorSchemeListenable)
        val v = ui.createView(ankoContext)
        return EpubBookmarkViewHolder(v, ui, holderCallback)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: EpubBookmarkViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item)
    }

}
