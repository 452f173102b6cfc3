package ru.syneren.epub

import android.text.Spanned
import android.text.style.ImageSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.syneren.epub.engine.EpubPreferences
import ru.syneren.epub.view.content.PageView
import ru.syneren.epub.view.text.spans.LinkSpan
import ru.syneren.testing.settle
import ru.syneren.testing.touch
import ru.syneren.testing.views
import stubs.server.Files
import stubs.server.PublisherServer
import stubs.server.Store
import java.io.File

/** Free epub issue 201 as the server serves it, where the download leaves it, opened in the reader. */
@RunWith(RobolectricTestRunner::class)
class DownloadedBookTest {

    @Test
    fun chapterShowsItsPictureAndItsLinkLeadsToTheOtherChapter() {
        val served = Store(File(PublisherServer.DEFAULT_DATA_FILE)).issue(TestBook.ISSUE_ID)!!
        val intent = TestBook.install(Files.epub(served, served.articles.single()))
        val root = Robolectric.buildActivity(NapReaderActivity::class.java, intent).setup().get().window.decorView
        var page: PageView? = null
        assertTrue(settle { page = views<PageView>(root).firstOrNull { it.text.startsWith("Peas and beans") }; page != null })

        val text = page!!.text as Spanned
        // images/peas.png, read from the book
        assertEquals(240, text.getSpans(0, text.length, ImageSpan::class.java).single().drawable.intrinsicWidth)
        // a finger on the link where its text is drawn
        awaitPages(root)
        val start = text.getSpanStart(text.getSpans(0, text.length, LinkSpan::class.java).single())
        val at = IntArray(2).also { page!!.getLocationInWindow(it) }
        val layout = page!!.layout
        touch(root, at[0] + page!!.totalPaddingLeft + layout.getPrimaryHorizontal(start) + 5,
            at[1] + page!!.totalPaddingTop + layout.getLineBaseline(layout.getLineForOffset(start)) - 5f)
        assertTrue(settle { EpubPreferences(TestBook.ARTICLE_ID).chapterIndex == 1 })
        assertTrue(shownPage(root).text.startsWith("Tomatoes on the windowsill"))
    }
}
