package ru.syneren.epub

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.epub.view.content.PageView
import ru.syneren.epub.view.text.spans.FontFamilySpan
import ru.syneren.library.android.ApplicationNavigatorSourcesProvider
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.testing.settle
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
        val issue = Issue(
            201, "Garden Notes, Spring", "", 20, 0, 0, 0, null, Orientation.HAS_PORT, null, null,
            true, true, false, false, false, Issue.Type.EPUB, emptyList(), emptyList()
        )
        di.direct.instance<ArticlesMetaDao>().save(ArticleMeta(20101, 201, 0, "Garden Notes", "", null, null, "20101.epub", 0, ""))
        File(di.direct.instance<NapResourcesManager>().zipFilePath(20101, 201)).writeBytes(TestBook.bytes())

        val intent = di.direct.instance<ApplicationNavigatorSourcesProvider>().toEpubSource(issue, null, null, null, null)!!
        val activity = Robolectric.buildActivity(NapReaderActivity::class.java, intent).setup().get()

        var page: PageView? = null
        settle(10000) { page = pages(activity.window.decorView).firstOrNull(); page != null }
        val text = page!!.text as Spanned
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

    private fun pages(view: View): List<PageView> = when (view) {
        is PageView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pages(view.getChildAt(it)) }
        else -> emptyList()
    }
}
