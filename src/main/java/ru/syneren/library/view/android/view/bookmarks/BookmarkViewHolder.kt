/*
 * Binds one bookmark row of a RecyclerView. It fills the text fields from the bookmark according
 * to the UI kind and formats the bookmark count with a plural string. It then resolves a preview
 * image on a shared background thread, which reads the issue from the DAO and, if no preview was
 * passed in, picks a cover for the current orientation. The image result is posted back to the UI
 * thread and handed to Glide only while the activity is alive and the holder still shows the same
 * bookmark.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.app.Activity
import android.content.res.Configuration
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bumptech.glide.Glide
import java.util.Date
import java.util.concurrent.Executors
import org.kodein.di.erased.instance
import ru.syneren.di.di
import ru.syneren.interactive.view.android.utils.isDestroyedCompat
import ru.syneren.library.android.formatBookmarks
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.Issue.Cover
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.Preview
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.view.android.R

class BookmarkViewHolder(
    itemView: View,
    private val ui: BookmarkUI,
    private val resourceUrlsRenderer: ResourceUrlsRenderer,
    private val callback: Callback,
    private val activity: Activity
) :
    RecyclerView.ViewHolder(itemView),
    BookmarkUIBinding by ui {

    companion object {
        private val issuesDao: IssuesDao by di.instance()
        /**
         * Shared by every holder, so issue lookups run off the main thread one at a time, in the
         * order rows were bound.
         */
        private val issueExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * Compared by identity in the UI-thread callback, so a lookup finishing after the row was
     * rebound to another bookmark is dropped.
     */
    private var boundBookmark: Bookmark? = null

    fun bind(
        bookmark: Bookmark,
        bookmarksCount: Int,
        preview: Preview?
    ) {
        nameText.text = when (ui.kind) {
            BookmarkUI.Kind.INTERACTIVE -> bookmark.title
            BookmarkUI.Kind.EPUB -> bookmark.issueTitle
        }

        descriptionText.text = when (ui.kind) {
            BookmarkUI.Kind.INTERACTIVE -> bookmark.description
            BookmarkUI.Kind.EPUB -> bookmark.issueDescription
        }

        boundBookmark = bookmark
        // Cancels a load still running for the previous bookmark of this recycled row.
        Glide.clear(previewImage)
        // Blanks the recycled row so it does not show the previous bookmark's image while the new
        // lookup runs.
        previewImage.setImageDrawable(null)

        issueNameText.text = "${bookmark.issueTitle} >"
        createDateText.text = Date(bookmark.createTime).formatBookmarks()

        bookmarksCountView.text = String.format(
            activity.getString(bookmarksTextFormat(bookmarksCount)),
            bookmarksCount
        )


        issueExecutor.execute {
            val issue = issuesDao.byId(bookmark.issueId)

            val size = previewSize
            val width = size.width
            val height = size.height
            val orientation =
                itemView.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            val covers = issue?.covers?.filter { it.isLand == orientation } ?: emptyList()

            // Synthesizes a cover only when no preview was given. For a 300x200 target and covers
            // 100x80, 400x300, 600x500 in that order, the choice grows to 400x300 and then keeps
            // it, because 600x500 is not smaller. The result depends on list order.
            val previewToLoad = if (preview == null && issue != null && covers.isNotEmpty()) {
                // Pick the cover closest to the preview size: shrink while larger, grow while smaller
                var cover: Cover = covers.first()
                covers.forEach { t: Cover ->
                    if (cover.width > width && cover.height > height) {
                        if (t.width < cover.width && t.height < cover.height) {
                            cover = t
                        }
                    } else if (t.width > cover.width && t.height > cover.height) {
                        cover = t
                    }
                }
                // The isCover flag sends the UI callback to the cover URL branch, which uses the
                // issue's magazine id.
                Preview(cover.id, cover.issueId, "", Orientation.HAS_BOTH, 0, isCover = true)
            } else preview

            if (previewToLoad != null) {
                activity.runOnUiThread {
                    // Skips loading into a destroyed activity or into a row now showing another
                    // bookmark.
                    if (!activity.isDestroyedCompat() && boundBookmark === bookmark) {

                        val url =
                            if (previewToLoad.isCover)
                                resourceUrlsRenderer.cover(
                                    previewToLoad.id,
                                    previewToLoad.issueId,
                                    issue!!.magazineId
                                ) else
                                resourceUrlsRenderer.preview(
                                    previewToLoad.id,
                                    previewToLoad.issueId,
                                    previewImage.width
                                )

                        // Binding with the activity ties the request to that activity's lifecycle.
                        Glide.with(activity)
                            .load(url)
                            .into(previewImage)
                    }
                }
            }
        }
        issueNameText.setOnClickListener {
            callback.onIssueClick(bookmark)
        }
        itemView.setOnClickListener {
            callback.onClick(bookmark)
        }
    }

    // Russian plural form of the bookmarks count
    private fun bookmarksTextFormat(bookmarksCount: Int): Int {
        val lastDigit = bookmarksCount % 10
        return when {
            // The teen check runs before the 2..4 branch, so 12 maps to bookmarks_mrp, while 22
            // maps to bookmarks_rp.
            lastDigit in 5..9 || lastDigit == 0 || bookmarksCount % 100 in 11..19 -> R.string.bookmarks_mrp
            lastDigit in 2..4 -> R.string.bookmarks_rp
            // Exactly 1 gets its own form, whereas 21 or 101 fall through to bookmarks_mip.
            bookmarksCount == 1 -> R.string.bookmarks_ip
            lastDigit == 1 -> R.string.bookmarks_mip
            else -> throw AssertionError()
        }
    }

    interface Callback {
        fun onClick(bookmark: Bookmark)
        fun onIssueClick(bookmark: Bookmark)
    }
}
