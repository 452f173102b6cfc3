/*
 * Runs text searches over loaded chapters on one background thread and hands results in batches to
 * a callback through the injected runOnUiThread. onChapterLoaded registers each chapter as its
 * joined page text plus page sizes. start snapshots those chapters, cancels the previous run's
 * flag and queues a job. For each match group from SearchEngine, the job works out a page index,
 * page-relative offsets and a preview with bold tags. Each run owns an AtomicBoolean that is read
 * on both threads, so batches from a superseded or cancelled run never reach the callback.
 * references supplies the chapter titles.
 */
package ru.syneren.epub.view.serach

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

import ru.syneren.epub.entities.ChapterReference
import ru.syneren.epub.entities.CountedChapter
import ru.syneren.epub.entities.search.SearchResult

class SearchExecutor(private val runOnUiThread: Function1<Function0<Unit>, Unit>) {

    companion object {
        /**
         * The first batch is flushed once 50 results gather; every later flush waits for 1000.
         */
        private const val firstBufferSize = 50
        private const val tailBufferSize = 1000
        /**
         * The preview starts 15 characters before the first match and then backs up to the start
         * of a word.
         */
        private const val searchPreviewStartOffset = 15
    }

    private val engine = SearchEngine()
    /**
     * A single thread means queued searches run one after another, never in parallel.
     */
    private val workExecutor = Executors.newSingleThreadExecutor()

    var references: List<ChapterReference> = emptyList()
    /**
     * Indexed by chapter index; null slots stand for chapters not loaded yet, and searches skip
     * them.
     */
    private val countedChapters = arrayListOf<ChapterEntry?>()
    private var previousIsCancelled: AtomicBoolean? = null

    fun onChapterLoaded(chapterIndex: Int, pageTexts: List<String>, pages: List<CountedChapter.Page>) {
        // Padding with nulls keeps chapterIndex a valid slot when chapters load out of order; a
        // chapter loaded again replaces its entry.
        while (countedChapters.lastIndex < chapterIndex) {
            countedChapters.add(null)
        }

        countedChapters[chapterIndex] = ChapterEntry(
                index = chapterIndex,
                pages = pages,
                chapterText = pageTexts.joinToString("")
        )

    }

    fun start(q: String, chapterIndex: Int? = null, callback: (List<SearchResult>) -> Unit) {
        previousIsCancelled?.set(true)
        val isCancelled = AtomicBoolean(false)

        // The snapshot is taken on the calling thread, so later onChapterLoaded calls do not
        // change the list the worker walks.
        val searchChapters = if (chapterIndex == null) countedChapters.toList() else countedChapters.slice(chapterIndex..chapterIndex)

        workExecutor.execute {
            var executed = false
            val buffer = arrayListOf<SearchResult>()
            searchChapters
                    .forEach { chapter ->
                        if (isCancelled.get()) return@forEach
                        chapter ?: return@forEach
                        val chapterText = chapter.chapterText.lowercase()
                        // Falls back to the first reference's title, then to an empty string, when
                        // no reference exists for this index.
                        val chapterTitle = (references.getOrNull(chapter.index) ?: references.firstOrNull())?.title ?: ""
                        val result = engine.search(q, chapterText)
                                .map { group ->

                                    var wholeSymbolsCountOffset = 0
                                    // Page holding the group's first match; 0 when it lies past the last page
                                    val pageIndex = run {
                                        var index = 0
                                        for (page in chapter.pages) {
                                            // With pages of 100 and 80 symbols and minStartIndex
                                            // 130, page 0 fails and the offset becomes 100. Page 1
                                            // holds 130 < 180, so pageIndex is 1 and the
                                            // page-relative start is 30.
                                            if (group.minStartIndex < wholeSymbolsCountOffset + page.symbolsCount) return@run index

                                            wholeSymbolsCountOffset += page.symbolsCount
                                            index++
                                        }
                                        0
                                    }

                                    val previewStartIndex = (group.minStartIndex - searchPreviewStartOffset).coerceAtLeast(0)

                                    // minStartIndex 40 gives 25. If the last space before 25 is at
                                    // 20, the preview starts at 21; with no space, lastIndexOf's
                                    // -1 becomes 0.
                                    val preStartIndex = chapter.chapterText
                                            .substring(0, previewStartIndex)
                                            .lastIndexOf(' ')
                                            .plus(1)
                                            .coerceAtLeast(0)
                                    val previewElements = chapter.chapterText.substring(preStartIndex)

                                    var previewBuffer = "\u2026"
                                    var globalEndIndex = 0

                                    group.foundWords
                                            .sortedBy { it.startIndex }
                                            .forEach { (text, _, wordStartIndex) ->
                                                val startIndexLocal = wordStartIndex - preStartIndex
                                                val endIndexLocal = (startIndexLocal + text.length).coerceAtMost(previewElements.length)
                                                // Copies the text between the previous word and this
                                                // one, then wraps the word in b tags; coerceAtMost
                                                // leaves the gap empty when words overlap.
                                                previewBuffer += previewElements.substring(globalEndIndex.coerceAtMost(startIndexLocal), startIndexLocal) + "<b>" + previewElements.substring(startIndexLocal, endIndexLocal) + "</b>"
                                                globalEndIndex = endIndexLocal
                                            }
                                    // The rest of the chapter after the last match is appended to
                                    // the preview.
                                    previewBuffer += previewElements.substring(globalEndIndex)

                                    SearchResult(
                                            pageIndex = pageIndex,
                                            chapterIndex = chapter.index,
                                            chapterTitle = chapterTitle,
                                            preview = SearchResult.Preview(group.minStartIndex - wholeSymbolsCountOffset, group.maxEndIndex - wholeSymbolsCountOffset, previewBuffer)
                                    )
                                }
                        buffer.addAll(result)
                        if (buffer.size >= if (!executed) firstBufferSize else tailBufferSize) {
                            if (!isCancelled.get()) {
                                // The batch is copied so the worker can clear and refill the
                                // buffer while the UI thread holds its own list.
                                val batch = buffer.toList()
                                buffer.clear()
                                runOnUiThread {
                                    if (!isCancelled.get()) {
                                        callback(batch)
                                    }
                                }
                            }
                            executed = true
                        }
                    }

            // Final flush of the results left below the threshold; it is queued even for a
            // cancelled run, but the flag then suppresses the callback.
            runOnUiThread {
                if (!isCancelled.get() && buffer.isNotEmpty()) {
                    callback(buffer)
                }
            }
        }

        // Stored after queueing, so the next start or cancel reaches this run.
        previousIsCancelled = isCancelled

    }

    fun cancel() {
        previousIsCancelled?.set(true)
    }

    private data class ChapterEntry(
            val index: Int,
            val pages: List<CountedChapter.Page>,
            val chapterText: String
    )

}
