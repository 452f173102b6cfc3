/*
 * Checks that bookmarks saved straight into BookmarksDao show on the bookmarks screen with their
 * page previews. They are first ordered by creation time, and then, once the issue-date option is
 * tapped on BookmarksSortActivity, by issue. The library is launched and its April title awaited
 * before the two bookmarks for issues 101 and 102 are saved. The sort choice made on one activity
 * must carry over to a BookmarksActivity launched afterwards.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.bookmarks.sort.BookmarksSortActivity
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.tap
import ru.syneren.library.view.android.view.texts
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle
import ru.syneren.testing.views

@RunWith(RobolectricTestRunner::class)
class BookmarksActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun storedBookmarksShowWithTheirPreviewsInTheOrderTheSortRuleGives() {
        val library = launch(LibraryActivity::class.java)
        assertTrue(settle { "Harbour Life, April" in texts(library) })
        // made first in the April issue, then in the March one
        val bookmarksDao = di.direct.instance<BookmarksDao>()
        // Creation times 1_000 and 2_000 put Regatta first under creation order, while issues 102
        // (April) and 101 (March) reverse that under issue-date order; the two list assertions
        // tell these apart.
        bookmarksDao.save(bookmark(102, 10201, "Regatta", "Harbour Life, April", 1_000))
        bookmarksDao.save(bookmark(101, 10101, "Boatyard", "Harbour Life, March", 2_000))

        val byCreation = launch(BookmarksActivity::class.java)
        assertTrue(settle { "Boatyard" in texts(byCreation) })
        // Only the two titles are kept, so other text on the screen cannot disturb the order
        // check; 1_000 before 2_000 gives Regatta, then Boatyard.
        assertEquals(listOf("Regatta", "Boatyard"), texts(byCreation).filter { it == "Regatta" || it == "Boatyard" })
        // each with its issue's page preview, drawn as the server gives it at the image's width
        val previews = { views<ImageView>(byCreation.window.decorView).filter { it.id == R.id.bookmarkPreviewImage } }
        // Both previews must exist, and each passes only once its drawable's intrinsic width
        // equals the view's own width.
        assertTrue(settle { previews().size == 2 && previews().all { it.drawable?.intrinsicWidth == it.width } })

        val sort = launch(BookmarksSortActivity::class.java)
        tap(sort, "По дате выхода выпуска")
        // The pause comes before the next BookmarksActivity is launched, so that screen is created
        // after the tap on the sort option.
        settle(500)

        val byIssueDate = launch(BookmarksActivity::class.java)
        assertTrue(settle { "Boatyard" in texts(byIssueDate) })
        // Under the issue-date rule the March issue's bookmark comes first, even though it was
        // made later.
        assertEquals(listOf("Boatyard", "Regatta"), texts(byIssueDate).filter { it == "Regatta" || it == "Boatyard" })
    }

    /**
     * Only the issue id, article meta id, titles and createTime vary; every other constructor
     * argument is the same for each bookmark.
     */
    private fun bookmark(issueId: Long, articleMetaId: Long, title: String, issueTitle: String, createTime: Long) =
        Bookmark(-1, title, 1, 10, issueId, articleMetaId, issueTitle, "", "", createTime, 0, 0.0)
}
