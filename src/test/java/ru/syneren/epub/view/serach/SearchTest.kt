package ru.syneren.epub.view.serach

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.syneren.epub.entities.ChapterReference
import ru.syneren.epub.entities.CountedChapter
import ru.syneren.epub.entities.search.SearchResult
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Search in the book: which words match, how near they must stand, and where a match is shown. */
class SearchTest {

    private val engine = SearchEngine()

    private fun spans(q: String, text: String) =
        engine.search(q, text).map { it.minStartIndex to it.maxEndIndex }.sortedBy { it.first }

    @Test
    fun allWordsMustStandNearEachOther() {
        val text = "seedlings need light. in the dark, seedlings grow slowly and pale."
        // the gap may be half the query long: " need " fits, "light. in the dark, seedlings" does not
        assertEquals(listOf(0 to 20), spans("seedlings light", text))
        // every word of the query must be found
        assertEquals(emptyList<Pair<Int, Int>>(), spans("seedlings water", text))
        // neither the query's case nor its order of words matters
        assertEquals(listOf(0 to 20), spans("Light Seedlings", text))
    }

    @Test
    fun wordsMatchByTheirRootAndShortOnesOnlyAtAWordStart() {
        // a Russian word's ending vowels are dropped: "книга" finds "книги"
        assertEquals(listOf(4 to 9), spans("книга", "две книги"))
        // "pea" is too short to be cut to a root: found at "pea" and "peas", not inside "speaker"
        assertEquals(listOf(0, 12), engine.search("pea", "pea speaker peas").map { it.minStartIndex }.sorted())
    }

    @Test
    fun resultNamesItsChapterPageAndTheMatchWithinThatPage() {
        val results = mutableListOf<SearchResult>()
        val done = CountDownLatch(1)
        val executor = SearchExecutor { action -> action(); done.countDown() }
        executor.references = listOf(ChapterReference("Peas", "ch1.xhtml", 0), ChapterReference("Tomatoes", "ch2.xhtml", 0))
        executor.onChapterLoaded(0, listOf("Peas are sown early."), pages(20))
        val pageTexts = listOf("Tomatoes start indoors. ", "A warm room helps the seedlings grow.")
        executor.onChapterLoaded(1, pageTexts, pages(pageTexts[0].length, pageTexts[1].length))

        executor.start("seedlings") { results += it }
        assertTrue(done.await(5, TimeUnit.SECONDS))

        val result = results.single()
        assertEquals(1, result.chapterIndex)
        assertEquals("Tomatoes", result.chapterTitle)
        assertEquals(1, result.pageIndex)
        // the range is within the page the result opens
        val start = pageTexts[1].indexOf("seedlings")
        assertEquals(start, result.preview.startIndex)
        assertEquals(start + "seedlings".length, result.preview.endIndex)
        assertTrue(result.preview.html, result.preview.html.contains("<b>seedlings</b> grow."))
    }

    @Test
    fun wordFoundByItsRootAtTheEndOfAChapterIsShown() {
        val results = mutableListOf<SearchResult>()
        val done = CountDownLatch(1)
        val executor = SearchExecutor { action -> action(); done.countDown() }
        // "книга" is found by its root "книг", which ends the chapter
        val text = "На полке много книг"
        executor.onChapterLoaded(0, listOf(text), pages(text.length))

        executor.start("книга") { results += it }
        assertTrue(done.await(5, TimeUnit.SECONDS))

        assertTrue(results.single().preview.html, results.single().preview.html.endsWith("<b>книг</b>"))
    }

    private fun pages(vararg sizes: Int) = sizes.map {
        object : CountedChapter.Page {
            override val symbolsCount = it
            override val anchors = emptyList<String>()
        }
    }
}
