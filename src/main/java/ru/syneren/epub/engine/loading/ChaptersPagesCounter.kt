/*
 * Splits a chapter's styled text into page-sized CharSequences. It lays the text out with
 * StaticLayout at a fixed width and starts a new page wherever a line's bottom passes the current
 * page's limit. load returns cached pages when it can; otherwise it lays out on workContext and
 * does not store the result. prefetch lays out on the calling thread and stores what it gets.
 * Cache entries are keyed by book cache directory and chapter href, and an entry counts only when
 * its font scale, font family and text size all match.
 */
package ru.syneren.epub.engine.loading

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.RelativeSizeSpan
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import ru.syneren.epub.ChaptersPrefetcher
import ru.syneren.epub.engine.loading.resources.FontsProvider
import ru.syneren.epub.entities.Chapter
import ru.syneren.epub.view.content.BasePageView
import ru.syneren.epub.view.text.SpansFactory
import ru.syneren.epub.view.text.spans.EntireBookFontFamilySpan
import ru.syneren.log.KLogging

class ChaptersPagesCounter(
    private val fontsProvider: FontsProvider,
    private val spansFactory: SpansFactory,
    private val textWidth: Int,
    private val textHeight: Int,
    private val bookCacheDir: File,
    private val workContext: CoroutineContext,
    private val context: Context
) : ChaptersPrefetcher {
    /**
     * Keeps one entry per book and chapter, so caching under new settings replaces the old pages.
     */
    private val cachedPages = ConcurrentHashMap<Pair<String, String>, CachedPages>()

    suspend fun load(chapter: Chapter, fontScale: Int, fontFamilyName: String, isCancelled: () -> Boolean): List<CharSequence> {
        val cachedPages = pages(chapter = chapter, fontScale = fontScale, fontFamilyName = fontFamilyName)
        if(cachedPages != null) return cachedPages
        return withContext(workContext) { loadBlocking(chapter, fontScale, fontFamilyName, isCancelled) }
    }

    override fun prefetch(chapter: Chapter, fontScale: Int, fontFamilyName: String) {
        val cachedPages = pages(chapter = chapter, fontScale = fontScale, fontFamilyName = fontFamilyName)
        if(cachedPages != null) return
        // Runs on the caller's thread and cannot be cancelled, because the check always answers
        // false.
        val pages = loadBlocking(chapter, fontScale, fontFamilyName) { false }
        cachePages(pages = pages, chapter = chapter, fontScale = fontScale, fontFamilyName = fontFamilyName)
    }

    private fun loadBlocking(
        chapter: Chapter,
        fontScale: Int,
        fontFamilyName: String,
        isCancelled: () -> Boolean
    ): List<CharSequence> {
        // Paint, line spacing and font padding come from a BasePageView built here, so the
        // measured lines follow that view's text settings.
        val fakePageView = BasePageView(context)
        val basePaint = fakePageView.paint
        val lineSpacingMultiplier = fakePageView.lineSpacingMultiplier
        val lineSpacingExtra = fakePageView.lineSpacingExtra
        val includeFontPaddings = fakePageView.includeFontPadding

        val newPages = mutableListOf<CharSequence>()
        // If building the spans fails, the content becomes empty, and loadBlocking returns an
        // empty list because blank pages are dropped.
        val content = try {
            Spannable.Factory.getInstance().newSpannable(chapter.text).apply {
                applyFontScale(this, fontScale)
                // A blank name or "default", in any letter case, keeps the paint's own typeface.
                if (fontFamilyName.isNotBlank() && fontFamilyName.lowercase() != "default") {
                    applyFontFamily(this, fontFamilyName)
                }
                chapter.attributes.forEach { spansFactory.spansApplier(it).applySpans(this) }
            }
        } catch (e: Exception) {
            logger.error(e)
            SpannableString("")
        }
        with (StaticLayout(
            content,
            basePaint,
            this.textWidth,
            Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier,
            lineSpacingExtra,
            includeFontPaddings
        )) {
            val count = lineCount
            val text = text
            var pageHeight = textHeight
            var pageStart = 0
            for (i in 0 until count) {
                // Checked once per line; the thrown CancellationException is the type that
                // coroutines treat as cancellation.
                if (isCancelled()) throw CancellationException()
                if (pageHeight < getLineBottom(i)) {
                    val page = text.subSequence(pageStart, getLineStart(i))
                    // Blank slices are skipped, so whitespace between cuts never becomes a page.
                    if (!page.isBlank()) newPages.add(page)
                    pageStart = getLineStart(i)
                    pageHeight = getLineTop(i) + textHeight
                }
                // The last line flushes everything since the latest cut.
                if (i == count - 1) {
                    val page = text.subSequence(pageStart, getLineEnd(i))
                    if (!page.toString().isBlank()) newPages.add(page)
                }
            }
        }
        return newPages
    }

    private fun pages(chapter: Chapter, fontScale: Int, fontFamilyName: String): List<CharSequence>? {
        // Returns null on a miss, and also when the entry was built with another scale, family,
        // width or height.
        cachedPages[bookCacheDir.absolutePath to chapter.href]?.let {
            if (
                it.fontScale != fontScale
                || it.fontFamilyName != fontFamilyName
                || it.textWidth != this.textWidth
                || it.textHeight != this.textHeight
            ) { return null }
            return it.pages
        }
        return null
    }

    private fun cachePages(pages: List<CharSequence>, chapter: Chapter, fontScale: Int, fontFamilyName: String) {
        cachedPages[bookCacheDir.absolutePath to chapter.href] = CachedPages(
            pages = pages,
            fontScale = fontScale,
            fontFamilyName = fontFamilyName,
            textWidth = this.textWidth,
            textHeight = this.textHeight
        )
    }

    /**
     * Each scale step adds 10% to the text size; scale 3 gives 1.3x and scale 0 gives 1.0x.
     */
    private fun applyFontScale(renderText: Spannable, fontScale: Int) =
        renderText.setSpan(RelativeSizeSpan(1f + 0.1f * fontScale), 0, renderText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    private fun applyFontFamily(renderText: Spannable, fontFamilyName: String) =
        renderText.setSpan(EntireBookFontFamilySpan(fontFamilyName, fontsProvider), 0, renderText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    /**
     * Records the settings the pages were laid out with, so pages() can tell whether they still
     * hold.
     */
    private data class CachedPages(
        val pages: List<CharSequence>,
        val fontScale: Int,
        val fontFamilyName: String,
        val textWidth: Int,
        val textHeight: Int
    )

    companion object: KLogging()
}
