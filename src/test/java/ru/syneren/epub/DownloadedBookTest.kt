package ru.syneren.epub

import android.os.SystemClock
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.syneren.epub.engine.EpubPreferences
import ru.syneren.epub.view.content.PageView
import ru.syneren.epub.view.text.spans.LinkSpan
import ru.syneren.testing.allViews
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

    /** The reader's window and the page of the first chapter, once the served book is shown. */
    private fun openServedBook(): Pair<View, PageView> {
        val served = Store(File(PublisherServer.DEFAULT_DATA_FILE)).issue(TestBook.ISSUE_ID)!!
        val intent = TestBook.install(Files.epub(served, served.articles.single()))
        val root = Robolectric.buildActivity(NapReaderActivity::class.java, intent).setup().get().window.decorView
        var page: PageView? = null
        assertTrue(settle { page = views<PageView>(root).firstOrNull { it.text.startsWith("Peas and beans") }; page != null })
        return root to page!!
    }

    /** The window point [inset] px right of where the character at [offset] starts and above its line's baseline. */
    private fun PageView.pointAt(offset: Int, inset: Float): Pair<Float, Float> {
        val at = IntArray(2).also { getLocationInWindow(it) }
        return at[0] + totalPaddingLeft + layout.getPrimaryHorizontal(offset) + inset to
            at[1] + totalPaddingTop + layout.getLineBaseline(layout.getLineForOffset(offset)) - inset
    }

    @Test
    fun chapterShowsItsPictureAndItsLinkLeadsToTheOtherChapter() {
        val (root, page) = openServedBook()

        val text = page.text as Spanned
        // images/peas.png, read from the book
        assertEquals(240, text.getSpans(0, text.length, ImageSpan::class.java).single().drawable.intrinsicWidth)
        // a finger on the link where its text is drawn
        awaitPages(root)
        val (x, y) = page.pointAt(text.getSpanStart(text.getSpans(0, text.length, LinkSpan::class.java).single()), 5f)
        touch(root, x, y)
        assertTrue(settle { EpubPreferences(TestBook.ARTICLE_ID).chapterIndex == 1 })
        assertTrue(shownPage(root).text.startsWith("Tomatoes on the windowsill"))
    }

    @Test
    fun pictureIsEnlargedByADoubleTapOrAHoldAtOneSpotOnly() {
        val (root, page) = openServedBook()
        awaitPages(root)
        val text = page.text as Spanned
        // a point inside images/peas.png (240x120), and the overlay that shows it enlarged (its back
        // button comes after those of the toolbar and the contents)
        val (x, y) = page.pointAt(text.getSpanStart(text.getSpans(0, text.length, ImageSpan::class.java).single()), 30f)
        val enlarged = allViews(root).last { it.id == R.id.toolbar_back_button_epub }.parent as View
        fun event(action: Int, x: Float, y: Float) = SystemClock.uptimeMillis().let { root.dispatchTouchEvent(MotionEvent.obtain(it, it, action, x, y, 0)) }

        // a press that slides down before the long-click delay, then a press held still
        event(MotionEvent.ACTION_DOWN, x, y)
        event(MotionEvent.ACTION_MOVE, x, y + 100)
        settle(1500)
        assertFalse(enlarged.isShown)
        event(MotionEvent.ACTION_UP, x, y + 100)
        event(MotionEvent.ACTION_DOWN, x, y)
        assertTrue(settle(1500) { enlarged.isShown })
        event(MotionEvent.ACTION_UP, x, y)
        assertTrue(settle { !enlarged.isShown })
        // two quick taps 150 px apart, then a third where the second landed
        touch(root, x, y)
        touch(root, x + 150, y)
        assertFalse(enlarged.isShown)
        touch(root, x + 150, y)
        assertTrue(enlarged.isShown)
    }
}
