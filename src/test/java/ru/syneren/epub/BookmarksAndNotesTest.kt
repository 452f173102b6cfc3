/*
 * Drives the epub reader under Robolectric through three flows and checks the results in
 * BookmarksDao. The flows are adding and removing a page bookmark from the toolbar, saving a note
 * with a comment on selected text, and reopening the book from its bookmarks list. Saves, deletes
 * and redraws happen asynchronously, so each check waits with settle instead of expecting an
 * immediate result. TestBook supplies the book and the ids the assertions compare against.
 */
package ru.syneren.epub

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import ru.syneren.di.di
import ru.syneren.epub.view.content.PageView
import ru.syneren.epub.view.note.EditNoteActivity
import ru.syneren.epub.view.text.spans.NoteSpan
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.sources.local.CreateBookmarkUseCase
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.view.android.view.bookmarks.EpubBookmarksActivity
import ru.syneren.testing.settle
import ru.syneren.testing.views

/** Bookmarks of a page, notes on selected text, and the list of a book's bookmarks. */
@RunWith(RobolectricTestRunner::class)
class BookmarksAndNotesTest {

    /**
     * The DAO is read again on every access, so each settle check sees a save or delete as soon as
     * it lands.
     */
    private val bookmarks get() = di.direct.instance<BookmarksDao>().all()

    @Test
    fun bookmarkButtonAddsThenRemovesThePagesBookmark() {
        val root = TestBook.open().get().window.decorView
        val button = root.findViewById<ImageView>(R.id.toolbar_bookmark_button_epub)
        // On a page without a bookmark, the click opens the create dialog. Its single EditText
        // becomes the bookmark's description.
        button.performClick()
        val create = ShadowAlertDialog.getLatestAlertDialog()
        views<EditText>(create.window!!.decorView).single().setText("Sowing time")
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(settle { bookmarks.isNotEmpty() })
        val bookmark = bookmarks.single()
        assertEquals(TestBook.ARTICLE_ID, bookmark.articleMetaId)
        assertEquals(TestBook.ISSUE_ID, bookmark.issueId)
        assertEquals("Sowing time", bookmark.description)
        assertEquals(0, bookmark.chapterIndex)
        assertFalse(bookmark.isNote)
        // The icon changes to the full bookmark drawable only after the save is reflected, which
        // is why this check waits with settle.
        assertTrue(settle { shadowOf(button.drawable).createdFromResId == R.drawable.ic_bookmark_full_epub })

        // on a page with a bookmark the button offers to delete it
        button.performClick()
        val delete = ShadowAlertDialog.getLatestAlertDialog()
        // assertNotSame proves that the second click opened a new delete dialog and did not return
        // the create dialog.
        assertNotSame(create, delete)
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(settle { bookmarks.isEmpty() })
        assertTrue(settle { shadowOf(button.drawable).createdFromResId == R.drawable.ic_bookmark_empty_epub })
    }

    @Test
    fun noteOnSelectedTextIsSavedWithItsCommentAndMarkedOnThePage() {
        val reader = TestBook.open()
        val root = reader.get().window.decorView
        // Looks up the page showing the sentence again on every call, since the pages may be laid
        // out later.
        fun page() = views<PageView>(root).firstOrNull { it.text.contains("Sow peas early.") }
        assertTrue(settle { page() != null })
        val page = page()!!
        val start = page.text.indexOf("Sow peas early.")
        Selection.setSelection(page.text as Spannable, start, start + "Sow peas early.".length)
        // Calls the text selection menu's add-note item directly, passing no ActionMode.
        page.customSelectionActionModeCallback.onActionItemClicked(null, RoboMenuItem(R.id.addNoteWithComment))

        // The reader answers by starting EditNoteActivity. The test builds that activity from the
        // recorded intent itself.
        val noteIntent = shadowOf(reader.get()).nextStartedActivity
        val note = Robolectric.buildActivity(EditNoteActivity::class.java, noteIntent).setup().get()
        views<EditText>(note.window.decorView).single().setText("Sow in March")
        shadowOf(note).clickMenuItem(R.id.save_item)
        assertTrue(settle { note.isFinishing })

        val saved = bookmarks.single()
        assertTrue(saved.isNote)
        assertEquals("Sow peas early.", saved.selectionText)
        assertEquals("Sow in March", saved.description)
        assertEquals(0, saved.chapterIndex)

        // back in the reader the note's text is marked
        reader.pause().resume()
        assertTrue(settle {
            (page()?.text as Spanned?)?.getSpans(start, start + 1, NoteSpan::class.java)?.isNotEmpty() == true
        })
    }

    @Test
    fun bookmarksListReopensTheBookAtTheBookmarksChapter() {
        // The book is installed without being opened. The bookmark is made directly through the
        // use case at sectionPosition 1, so reopening must skip past the first chapter.
        TestBook.install()
        runBlocking {
            di.direct.instance<CreateBookmarkUseCase>().execute(
                CreateBookmarkUseCase.Params(TestBook.ARTICLE_ID, 0.5, "Light", sectionPosition = 1, title = "Tomatoes"), this
            ).await()
        }
        val list = Robolectric.buildActivity(
            EpubBookmarksActivity::class.java, Intent().putExtra(EpubBookmarksActivity.ISSUE_ID_EXTRA, TestBook.ISSUE_ID)
        ).setup().get()
        var rows: List<View> = emptyList()
        assertTrue(settle {
            // The rows are the children of every RecyclerView on screen; settle retries until the
            // list has at least one.
            rows = views<RecyclerView>(list.window.decorView).flatMap { r -> (0 until r.childCount).map { r.getChildAt(it) } }
            rows.isNotEmpty()
        })
        assertTrue(views<TextView>(rows.single()).any { it.text == "Tomatoes" })
        rows.single().performClick()

        var intent: Intent? = null
        // Only an intent with a component counts, so settle waits for the explicit start of the
        // reader.
        assertTrue(settle { intent = shadowOf(list).nextStartedActivity?.takeIf { it.component != null }; intent != null })
        assertEquals(NapReaderActivity::class.java.name, intent!!.component!!.className)
        val root = TestBook.open(intent!!).get().window.decorView
        // A first page that begins with "Tomatoes" shows the book reopened at the bookmark's
        // chapter and not at its start.
        assertTrue(settle { views<PageView>(root).first().text.startsWith("Tomatoes") })
    }
}
