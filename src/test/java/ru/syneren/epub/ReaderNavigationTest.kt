/*
 * Runs the reader on TestBook in Robolectric and checks three ways of reaching the second chapter:
 * the "Light" entry of the contents panel, the reader's own search, and a search handed in from
 * the library through the navigation provider. Each test waits with settle until the article's
 * stored EpubPreferences chapter index is 1, then checks the text shown or the selection laid on
 * it. The contents test also opens the same intent again to confirm that the stored index decides
 * where the book resumes.
 */
package ru.syneren.epub

import android.support.v7.widget.RecyclerView
import android.text.Selection
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.epub.engine.EpubPreferences
import ru.syneren.epub.view.content.PageView
import ru.syneren.epub.view.serach.SearchItemView
import ru.syneren.library.android.ApplicationNavigatorSourcesProvider
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.testing.settle
import ru.syneren.testing.touch
import ru.syneren.testing.views

/** Moving through the book: its table of contents, and search with the found words selected. */
@RunWith(RobolectricTestRunner::class)
class ReaderNavigationTest {

    /** The row of a list that holds [view]. */
    private fun row(view: View): View = if (view.parent is RecyclerView) view else row(view.parent as View)

    @Test
    fun tableOfContentsOpensAChapterWhereTheBookOpensAgain() {
        // The intent is kept so that the second open at the end reuses the same installed book and
        // the same article preferences.
        val intent = TestBook.install()
        val activity = TestBook.open(intent).get()
        val root = activity.window.decorView
        // a finger on the page's text first
        awaitPages(root)
        // awaitPages must come first, so that the touch reaches the page text and not the loading
        // spinner that covers it.
        touch(root, root.width / 2f, root.height / 3f)
        root.findViewById<View>(R.id.toolbar_sections_button_epub).performClick()
        // The half-second lets the contents panel lay out its rows before they are looked for.
        settle(500)
        // row climbs to the view whose parent is the RecyclerView, so light.parent is the list and
        // the next line reads the text of every row in it.
        val light = row(views<TextView>(root).first { it.text == "Light" })
        val entries = views<TextView>(light.parent as View).map { it.text.toString() }
        // The nested "Light" entry is listed right after its parent "Tomatoes", in the order of
        // toc.ncx.
        assertEquals(listOf("Peas and beans", "Tomatoes", "Light"), entries)

        // "Light" points into the second chapter, at its anchor
        light.performClick()
        // The index is zero-based over the spine, so 1 is the "Tomatoes" chapter, where the
        // "#more" anchor lives.
        assertTrue(settle { EpubPreferences(TestBook.ARTICLE_ID).chapterIndex == 1 })
        // the contents panel alone hides, and the reader shows the chosen chapter
        assertTrue(settle { !light.isShown })
        assertTrue(shownPage(root).text.startsWith("Tomatoes"))

        // the reading goes on there next time
        val again = TestBook.open(intent).get().window.decorView
        // The fresh activity reads the stored chapter index, so its first page starts with the
        // second chapter's title.
        assertTrue(settle { views<PageView>(again).first().text.startsWith("Tomatoes") })
    }

    @Test
    fun searchResultOpensItsPageWithTheWordsSelected() {
        val activity = TestBook.open().get()
        val root = activity.window.decorView
        root.findViewById<View>(R.id.toolbar_search_button_epub).performClick()
        settle(500)
        // The query's words are not adjacent in the text, yet the assertions below expect one
        // result and a selection over the whole phrase "Seedlings need light".
        views<EditText>(root).single().setText("seedlings light")
        var results: List<View> = emptyList()
        // settle repeats the lookup until results appear; the count is checked only afterwards, so
        // an early partial list is not asserted.
        assertTrue(settle {
            results = views<SearchItemView>(root)
            results.isNotEmpty()
        })
        assertEquals(1, results.size)
        results.single().performClick()

        assertTrue(settle { EpubPreferences(TestBook.ARTICLE_ID).chapterIndex == 1 })
        var page: PageView? = null
        // The page is found by its content rather than by position, since the pages are rebound
        // after the jump.
        assertTrue(settle { page = views<PageView>(root).firstOrNull { it.text.contains("Seedlings") }; page != null })
        val text = page!!.text
        val start = text.indexOf("Seedlings need light")
        assertEquals(start, Selection.getSelectionStart(text))
        assertEquals(start + "Seedlings need light".length, Selection.getSelectionEnd(text))
    }

    @Test
    fun textFoundFromTheLibraryOpensItsChapterHighlighted() {
        TestBook.install()
        // The issue is read back from the DAO, as the library would hold it, rather than taken
        // from the install call.
        val issue = di.direct.instance<IssuesDao>().byId(TestBook.ISSUE_ID)!!
        val intent = di.direct.instance<ApplicationNavigatorSourcesProvider>()
            .toEpubSource(issue, null, TestBook.href(1), "seedlings", null)!!
        val root = TestBook.open(intent).get().window.decorView

        var page: PageView? = null
        assertTrue(settle {
            // Selection.getSelectionStart gives -1 when there is no selection, so this waits for
            // the highlight itself and not merely for the chapter's text.
            page = views<PageView>(root).firstOrNull { it.text.contains("Seedlings") && Selection.getSelectionStart(it.text) >= 0 }
            page != null
        })
        val start = page!!.text.indexOf("Seedlings")
        assertEquals(start, Selection.getSelectionStart(page!!.text))
        assertEquals(start + "Seedlings".length, Selection.getSelectionEnd(page!!.text))
        // The chapter reached through href(1) is stored as index 1, just as a jump from inside the
        // reader would store it.
        assertEquals(1, EpubPreferences(TestBook.ARTICLE_ID).chapterIndex)
    }
}
