package ru.syneren.epub

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import ru.syneren.di.di
import ru.syneren.epub.view.content.PageView
import ru.syneren.library.android.ApplicationNavigatorSourcesProvider
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.testing.settle
import ru.syneren.testing.views
import stubs.server.Files
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** Waits, as a finger has to, until the loading screen (its spinner) no longer covers the pages. */
fun awaitPages(root: View) = assertTrue(settle { views<ProgressBar>(root).none { it.isShown && it.javaClass == ProgressBar::class.java } })

/** The reader's page that shows in [root]'s window, a second after a jump (when the reader rebinds its pages). */
fun shownPage(root: View): PageView {
    settle(1500)
    return views<PageView>(root).single { it.isShown && it.getGlobalVisibleRect(Rect()) }
}

/**
 * A small EPUB 2 book for the reader's tests: chapters given as (title, body html), each with the
 * same style sheet in its head; the table of contents names each chapter, the second one also has
 * a nested entry pointing at its anchor "more", and a picture.
 */
object TestBook {
    const val ISSUE_ID = 201L
    const val ARTICLE_ID = 20101L

    /**
     * Free epub issue 201 of magazine 20 as the library leaves it once downloaded: the issue and its
     * article in the database, [book] (this test book unless given) in the article's file; returns the
     * reader's intent as the app's navigation builds it.
     */
    fun install(book: ByteArray = bytes()): Intent {
        val issue = Issue(
            ISSUE_ID, "Garden Notes, Spring", "What to sow in April.", 20, 0, 0, 0, null, Orientation.HAS_PORT, null, null,
            true, true, false, false, false, Issue.Type.EPUB, emptyList(), emptyList()
        )
        di.direct.instance<IssuesDao>().save(issue)
        di.direct.instance<ArticlesMetaDao>().save(ArticleMeta(ARTICLE_ID, ISSUE_ID, 0, "Garden Notes", "", null, null, "$ARTICLE_ID.epub", 0, ""))
        File(di.direct.instance<NapResourcesManager>().zipFilePath(ARTICLE_ID, ISSUE_ID)).writeBytes(book)
        return di.direct.instance<ApplicationNavigatorSourcesProvider>().toEpubSource(issue, null, null, null, null)!!
    }

    /**
     * The reader started with [intent], once it has counted the pages of every chapter (one each)
     * and shows the page that its pagination names.
     */
    fun open(intent: Intent = install()): ActivityController<NapReaderActivity> {
        val controller = Robolectric.buildActivity(NapReaderActivity::class.java, intent).setup()
        val activity = controller.get()
        val counted = chapters.indices.map { activity.getString(R.string.pagination_epub, it + 1, chapters.size) }
        settle(10000) {
            val root = activity.window.decorView
            val named = counted.indexOfFirst { page -> views<TextView>(root).any { it.text.toString() == page } }
            named >= 0 && views<PageView>(root).firstOrNull()?.text?.startsWith(chapters[named].first) == true
        }
        return controller
    }

    const val CSS = "p.lead { color: #aa0000; font-weight: bold }"

    val chapters = listOf(
        "Peas and beans" to """<h1>Peas and beans</h1><p class="lead">Sow peas early.</p><p>Beans wait for May.</p>""",
        "Tomatoes" to """<h1>Tomatoes</h1><p>Tomatoes start indoors.</p><p id="more">Seedlings need light.</p>""" +
            """<p><img src="../Images/leaf.png"/></p>"""
    )

    /** A picture wider than any page. */
    const val IMAGE_WIDTH = 2000

    /** Chapters and pictures in folders beside the package file, as book editors lay them out. */
    fun href(index: Int) = "Text/chapter${index + 1}.xhtml"

    fun bytes(): ByteArray {
        val files = linkedMapOf<String, ByteArray>()
        files["mimetype"] = "application/epub+zip".toByteArray()
        files["META-INF/container.xml"] = """<?xml version="1.0"?>
<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""".toByteArray()
        files["OEBPS/content.opf"] = """<?xml version="1.0"?>
<package xmlns="http://www.idpf.org/2007/opf" version="2.0" unique-identifier="id">
<metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>Garden Notes</dc:title><dc:identifier id="id">test-book</dc:identifier></metadata>
<manifest><item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/><item id="leaf" href="Images/leaf.png" media-type="image/png"/>${chapters.indices.joinToString("") { """<item id="c$it" href="${href(it)}" media-type="application/xhtml+xml"/>""" }}</manifest>
<spine toc="ncx">${chapters.indices.joinToString("") { """<itemref idref="c$it"/>""" }}</spine>
</package>""".toByteArray()
        files["OEBPS/toc.ncx"] = """<?xml version="1.0"?>
<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1"><docTitle><text>Garden Notes</text></docTitle><navMap>
<navPoint id="n0" playOrder="1"><navLabel><text>${chapters[0].first}</text></navLabel><content src="${href(0)}"/></navPoint>
<navPoint id="n1" playOrder="2"><navLabel><text>${chapters[1].first}</text></navLabel><content src="${href(1)}"/>
<navPoint id="n2" playOrder="3"><navLabel><text>Light</text></navLabel><content src="${href(1)}#more"/></navPoint></navPoint>
</navMap></ncx>""".toByteArray()
        chapters.forEachIndexed { index, (title, body) ->
            files["OEBPS/" + href(index)] = """<?xml version="1.0" encoding="UTF-8"?>
<html xmlns="http://www.w3.org/1999/xhtml"><head><title>$title</title><style>$CSS</style></head><body>$body</body></html>""".toByteArray()
        }
        files["OEBPS/Images/leaf.png"] = ByteArrayOutputStream().also {
            ImageIO.write(BufferedImage(IMAGE_WIDTH, 40, BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        return Files.zip(files)
    }
}
