/*
 * Runs against the test server with the library loaded before each test, and works through the use
 * cases and DAOs held in the DI container. Deleting issues 103 and 101 checks which bookmarks go
 * with them. A missing issue checks the failure, and a full note checks that saving and reading
 * keep every field. A bookmarks file in its first schema checks the helper's upgrade.
 */
package ru.syneren.library.sources.local

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.syneren.di.di
import ru.syneren.library.android.sources.local.db.bookmarks.BookmarksSQLiteHelper
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.exceptions.IssueNotFoundException
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.view.android.view.loadLibrary
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle

/** The rules of stored issues and bookmarks: what deleting an issue takes, and a bookmark's row. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class StoredDataRulesTest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * A getter, so each access asks the container again instead of holding one DAO for the whole
     * test.
     */
    private val bookmarksDao get() = di.direct.instance<BookmarksDao>()

    @Before
    fun loadTheLibrary() {
        // check fails setup if the load did not complete within settle's wait, so no test runs
        // without the library.
        check(loadLibrary()) { "library not loaded" }
    }

    @Test
    fun deletingAnEpubIssueTakesItsBookmarksAnInteractiveOneKeepsThem() {
        // Each issue gets one bookmark, so the result below shows which issue's bookmark survived.
        bookmarksDao.save(bookmark(103, 10301, chapterIndex = 2))
        bookmarksDao.save(bookmark(101, 10101, chapterIndex = 0))
        val deleteIssue = di.direct.instance<DeleteIssueUseCase>()

        // Both deletions start on GlobalScope and return deferred results; settle waits until both
        // have completed.
        val deleted = listOf(103L, 101L).map { deleteIssue.execute(DeleteIssueUseCase.Params(it), GlobalScope) }
        assertTrue(settle { deleted.all { it.isCompleted } })

        // Each deferred completes with the id of the issue it deleted, in the order they were
        // started.
        assertEquals(listOf(103L, 101L), deleted.map { it.getCompleted() })
        assertEquals(listOf(101L), bookmarksDao.all().map { it.issueId })
    }

    @Test
    fun deletingAnIssueNotStoredFails() {
        // 999 is not in the loaded library. The failure is delivered through the deferred, not
        // thrown at this call.
        val deleted = di.direct.instance<DeleteIssueUseCase>().execute(DeleteIssueUseCase.Params(999), GlobalScope)
        assertTrue(settle { deleted.isCompleted })
        assertTrue(deleted.getCompletionExceptionOrNull() is IssueNotFoundException)
    }

    @Test
    fun aNoteKeepsEveryFieldInItsRow() {
        // Every value differs from the helper's, and 17 is the length of the selection text. The
        // last selection color is used, so a wrong stored ordinal would show.
        val note = bookmark(103, 10301, chapterIndex = 1).copy(
            chapterPosition = 0.25, selectionText = "the lamp went out", selectedSymbolsCount = 17,
            backgroundColor = Bookmark.SelectionColor.values().last())
        bookmarksDao.save(note)

        val stored = bookmarksDao.all().single()
        // The note was built with id -1 and the row gets its own id, so only that field is
        // replaced before comparing.
        assertEquals(note.copy(id = stored.id), stored)
        // Reading by id must give the same row as reading all.
        assertEquals(stored, bookmarksDao.byId(stored.id))
    }

    @Test
    fun aBookmarkOfTheFirstVersionSurvivesTheUpgrade() {
        val context = RuntimeEnvironment.getApplication()
        // The open helper is closed and its file deleted, so the next init finds only the version
        // 1 file written below.
        BookmarksSQLiteHelper.instance.close()
        context.deleteDatabase("bookmarks.db")
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("bookmarks.db"), null).use { db ->
            db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, name TEXT, publisher_id INTEGER, issue_id INTEGER," +
                    " article_id INTEGER, issue_description TEXT, description TEXT, date_create TEXT, section_position INTEGER, position REAL)")
            db.execSQL("INSERT INTO bookmarks VALUES (5, 'Mark', 1, 101, 10101, 'About it', 'A mark', NULL, 0, 0.5)")
            // Setting version writes SQLite's user_version, so the helper sees version 1 when it
            // opens the file and upgrades it.
            db.version = 1
        }
        BookmarksSQLiteHelper.init(context)

        val stored = bookmarksDao.all().single()
        // Row 5 keeps its _id, issue_id becomes issueId and position 0.5 becomes chapterPosition.
        assertEquals(listOf(5L, 101L, 0.5), listOf(stored.id, stored.issueId, stored.chapterPosition))
        // The old table has no magazine column, so the magazine must come from issue 101 of the
        // loaded library.
        assertEquals(di.direct.instance<IssuesDao>().byId(101)!!.magazineId, stored.magazineId)
    }

    /**
     * Every value except the issue, the article and chapterIndex is fixed, so two bookmarks differ
     * only in those.
     */
    private fun bookmark(issueId: Long, articleMetaId: Long, chapterIndex: Int) =
        Bookmark(-1, "Mark $articleMetaId", 1, 10, issueId, articleMetaId, "Issue $issueId", "About it",
            "A mark", 1_767_225_600_000, chapterIndex, 0.0)
}
