package ru.syneren.epub

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.syneren.epub.view.content.PageView
import ru.syneren.epub.view.text.spans.FontFamilySpan
import ru.syneren.testing.settle
import ru.syneren.testing.views
import java.io.File

/**
 * An epub issue opened as the library opens it: its article's book where the download leaves it,
 * the reader's intent from the app's navigation, and the first chapter's text with its style sheet
 * applied on the page.
 */
@RunWith(RobolectricTestRunner::class)
class NapReaderActivityTest {

    @Test
    fun downloadedEpubIssueShowsItsFirstChapterStyled() {
        val activity = TestBook.open().get()

        val text = views<PageView>(activity.window.decorView).first().text as Spanned
        assertTrue(text.toString(), text.startsWith("Peas and beans"))
        val lead = text.indexOf("Sow peas early.")
        assertTrue(text.toString(), lead > 0)
        // p.lead { color: #aa0000; font-weight: bold } reaches that paragraph alone
        val colors = text.getSpans(lead, lead + 1, ForegroundColorSpan::class.java)
        assertEquals(listOf(Color.parseColor("#aa0000")), colors.map { it.foregroundColor })
        assertTrue(text.getSpans(lead, lead + 1, FontFamilySpan::class.java).any { it.isBold })
        val plain = text.indexOf("Beans wait")
        assertTrue(text.getSpans(plain, plain + 1, ForegroundColorSpan::class.java).isEmpty())
    }

    @Test
    fun missingBookFileShowsTheReadersError() {
        val intent = TestBook.install()
        // the article's file is gone (storage cleared) while the library still holds the issue
        assertTrue(File(intent.getStringExtra(NapReaderActivity.EPUB_FILE_PATH_EXTRA)!!).delete())
        val activity = Robolectric.buildActivity(NapReaderActivity::class.java, intent).setup().get()

        val error = activity.getString(R.string.start_error_epub)
        assertTrue(settle { views<TextView>(activity.window.decorView).any { it.text == error } })
        assertTrue(views<PageView>(activity.window.decorView).isEmpty())
    }

    @Test
    fun pictureOfTheBookIsFittedToThePageWidth() {
        val intent = TestBook.install().putExtra(NapReaderActivity.EPUB_CHAPTER_INDEX_EXTRA, 1)
        val root = TestBook.open(intent).get().window.decorView

        val page = views<PageView>(root).single { it.text.startsWith("Tomatoes") }
        val pictures = (page.text as Spanned).getSpans(0, page.text.length, ImageSpan::class.java)
        // "../Images/leaf.png" from the chapter's folder is found in the book, and scaled down
        assertEquals(page.width - page.totalPaddingLeft - page.totalPaddingRight, pictures.single().drawable.intrinsicWidth)
    }
}
