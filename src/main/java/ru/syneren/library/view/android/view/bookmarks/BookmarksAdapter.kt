/*
 * Turns a list of bookmarks with previews into rows for one kind of list. Interactive bookmarks
 * become one row each with a count of 0. EPUB bookmarks are grouped by issue, and each group
 * becomes one row showing its first bookmark and the group's size. Row views are built from
 * BookmarkUI through a single reusable Anko context.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext
import ru.syneren.library.entity.aggregate.BookmarkWithPreview
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer

/**
 * Each row holds the bookmark to display and the count passed to the view holder.
 */
private typealias GroupedBookmarks = Pair<BookmarkWithPreview, Int>

class BookmarksAdapter(
        private val activity: Activity,
        private val resourceUrlsRenderer: ResourceUrlsRenderer,
        private val kind: BookmarkUI.Kind,
        private val bookmarkViewHolderCallback: BookmarkViewHolder.Callback
) : RecyclerView.Adapter<BookmarkViewHolder>() {

    // A reusable context can build many row views, and false keeps it from setting the activity's
    // content view.
    private val ankoContext = AnkoContext.createReusable(activity, activity, false)
    private var data: List<GroupedBookmarks> = listOf()

    fun setData(data: List<BookmarkWithPreview>) {
        this.data = when (kind) {
            BookmarkUI.Kind.INTERACTIVE -> data.map { it to 0 }
            BookmarkUI.Kind.EPUB -> data
                    .groupBy { (bookmark) -> bookmark.issueId  }
                    .values.map { value -> value.first() to value.size }
        }
        // The whole list is redrawn, because the grouping can change how many rows there are and
        // where they sit.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val ui = BookmarkUI(kind)
        val view = ui.createView(ankoContext)
        return BookmarkViewHolder(
                itemView = view,
                ui = ui,
                resourceUrlsRenderer = resourceUrlsRenderer,
                callback = bookmarkViewHolderCallback,
                activity = activity
        )
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        val (previewWithBookmark, featuredCount) = data[position]
        // Destructuring takes the first two components of the item, the bookmark and its cached
        // path.
        val (bookmark, cachedPath) = previewWithBookmark
        holder.bind(bookmark, featuredCount, cachedPath)
    }

    override fun getItemCount(): Int = data.size
}
