/*
 * Runs an EPUB reading screen. It loads every chapter through a use case, keeps the view's
 * pagination of each chapter, and converts between an absolute page number across the whole book
 * and a chapter plus a page inside it. Parsed chapters are stored in `chapters` and page counts in
 * `countedChapters`, both filled asynchronously. An absolute index is the sum of the page counts
 * of all earlier counted chapters, so it moves as more chapters are counted. The current position
 * lives in chapterIndex and pageIndex and is saved to epubPositionHolder as a chapter and a
 * progress value. Bookmarks and notes are fetched, created and deleted through executors, and each
 * create or delete is followed by a fresh fetch.
 */
package ru.syneren.epub.presentation

import java.io.File

import kotlin.math.min

import kotlinx.coroutines.Deferred

import ru.syneren.benchmark.SimpleBenchmark
import ru.syneren.benchmark.benchmark
import ru.syneren.epub.ChaptersPrefetcher
import ru.syneren.epub.EpubFontFamilyNameHolder
import ru.syneren.epub.EpubFontScaleHolder
import ru.syneren.epub.EpubPositionHolder
import ru.syneren.epub.entities.Chapter
import ru.syneren.epub.entities.CountedChapter
import ru.syneren.epub.entities.Nappub
import ru.syneren.epub.entities.search.SearchResult
import ru.syneren.epub.useCases.GetChapterUseCase
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.sources.local.CreateBookmarkUseCase
import ru.syneren.library.sources.local.DeleteBookmarkUseCase
import ru.syneren.library.sources.local.GetBookmarksUseCase
import ru.syneren.log.KLogging

/**
 * startHighlightText is read only once, as the first value of textToHighlight. That text is
 * applied when the restored chapter is counted and is then cleared.
 */
@Suppress("TooManyFunctions")
class NappubBookPresenter(
    private val articleMetaId: Long,
    private val bookFile: File,
    private val nappub: Nappub,
    startHighlightText: String?,
    private val epubPositionHolder: EpubPositionHolder,
    private val fontScaleHolder: EpubFontScaleHolder,
    private val fontFamilyNameHolder: EpubFontFamilyNameHolder,
    getBookmarksUseCase: GetBookmarksUseCase,
    createBookmarkUseCase: CreateBookmarkUseCase,
    deleteBookmarkUseCase: DeleteBookmarkUseCase,
    getChapterUseCase: GetChapterUseCase,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider,
) : LifecyclePresenter<NappubBookView, NappubBookRouter>() {

    /**
     * The current position. Both values stay null until the restored chapter is counted or the
     * page changes, and several actions return early while either one is null.
     */
    private var chapterIndex: Int? = null
    private var pageIndex: Int? = null

    /**
     * The provider receives logger::error as its error callback.
     */
    private val executorsFactory = executorsFactoryProvider.create(logger::error)

    /**
     * Holds only the non-note bookmarks of this article. It decides whether the current page
     * counts as bookmarked.
     */
    private var bookmarks: List<Bookmark> = emptyList()

    /**
     * The fetched list is narrowed to this article and then split. The view's bookmarks get the
     * whole filtered list, notes included, while the bookmarks field and the bookmark button use
     * only entries that are not notes.
     */
    private val getBookmarksExecutor = executorsFactory.create(
        useCase = getBookmarksUseCase,
        onObtain = { bookmarksDeferred: Deferred<List<Bookmark>>, _: Void? ->
            val downloaded = bookmarksDeferred.await()
                .filter { bookmark -> bookmark.articleMetaId == articleMetaId }

            bookmarks = downloaded.filter { it.isNote.not() }

            val notes = downloaded.filter { it.isNote }

            view?.bookmarks = downloaded
            view?.isBookmarksEnabled = true
            updateBookmarkButtonFull()
            view?.notes = notes
        }
    )
    /**
     * After a create, the list is fetched again rather than patched locally, so the view's
     * bookmarks and notes always come from a fetch result. Bookmark controls are re-enabled here
     * after onBookmarkClick disables them.
     */
    private val createBookmarkExecutor = executorsFactory.create(
        useCase = createBookmarkUseCase,
        onError = {
            logger.error(it)
            view?.displayCreateBookmarkError()
        },
        onObtain = { bookmarkWithId, _: CreateBookmarkUseCase.Params ->
            bookmarkWithId.await()
            getBookmarksExecutor.execute(null)
            view?.isBookmarksEnabled = true
        }
    )

    /**
     * Each deletion triggers its own fetch, so deleting several bookmarks from one page causes one
     * fetch per bookmark.
     */
    private val deleteBookmarkExecutor = executorsFactory.create(
        useCase = deleteBookmarkUseCase,
        onError = {
            logger.error(it)
            view?.displayDeleteBookmarkError()
        },
        onObtain = { deletedBookmark, _: DeleteBookmarkUseCase.Params ->
            deletedBookmark.await()
            getBookmarksExecutor.execute(null)
            view?.isBookmarksEnabled = true
        }
    )

    /**
     * The restore target: the chapter to land on once it is counted, and how far into it to go.
     * Both start from the holder and are replaced by onReload.
     */
    private var chapterIndexToRestore = epubPositionHolder.chapterIndex
    private var chapterProgressToRestore = epubPositionHolder.chapterProgress

    /**
     * Highlighted once, when the restore chapter is counted, and then set to null.
     */
    private var textToHighlight: String? = startHighlightText

    /**
     * Parsed chapters by chapter index, sized to chaptersMeta. An entry stays null until its
     * chapter is delivered.
     */
    private val chapters = arrayOfNulls<Chapter>(nappub.chaptersMeta.size)

    /**
     * A delivered chapter carries only its href, so its index is found by matching against
     * chaptersMeta. A chapter whose href matches no meta entry is neither stored nor shown.
     */
    private val getChapterExecutor = executorsFactory.create(
        useCase = getChapterUseCase,
        onError = {
            logger.error(it)
        },
        onObtain = { chapterDeferred: Deferred<Chapter>, _: GetChapterUseCase.Params ->
            val chapter = chapterDeferred.await()
            val chapterIndex = nappub.chaptersMeta.firstOrNull { it.href == chapter.href }?.index
            if (chapterIndex != null) {
                chapters[chapterIndex] = chapter
                view?.displayChapter(chapterIndex, chapter)
            }
        }
    )

    private val benchmark: SimpleBenchmark = benchmark()

    /**
     * Counting an earlier chapter shifts every later absolute index, so the known position is sent
     * again. For example, with chapters 0 and 1 counted at 10 and 8 pages, chapter 2 page 3
     * becomes 21.
     */
    private fun restoreAbsolutePageIndexIfNeeded() {
        val chapterIndex = chapterIndex ?: return
        val pageIndex = pageIndex ?: return

        val absolutePageIndex = absolutePageIndex(chapterIndex, pageIndex)

        displayPageInfo(absolutePageIndex)
        view?.absolutePageIndex = absolutePageIndex
    }

    companion object : KLogging()

    /**
     * Pushes the title and chapter references to the view and starts a bookmark fetch. onAppear
     * starts another one.
     */
    override fun onCreateView(view: NappubBookView, router: NappubBookRouter) {
        super.onCreateView(view, router)
        view.title = nappub.title
        view.chapterReferences = nappub.chapterReferences

        getBookmarksExecutor.execute(null)
    }

    /**
     * Holds the dependencies shared by every book, so that only the article id, the book and its
     * file change from one presenter to the next.
     */
    class Factory(
        private val startHighlightText: String?,
        private val epubPositionHolder: EpubPositionHolder,
        private val fontScaleHolder: EpubFontScaleHolder,
        private val fontFamilyNameHolder: EpubFontFamilyNameHolder,
        private val getBookmarksUseCase: GetBookmarksUseCase,
        private val createBookmarkUseCase: CreateBookmarkUseCase,
        private val deleteBookmarkUseCase: DeleteBookmarkUseCase,
        private val getChapterUseCase: GetChapterUseCase,
        private val executorsFactoryProvider: UseCaseExecutorsFactoryProvider,
    ) {

        fun create(articleMetaId: Long, nappub: Nappub, bookFile: File) = NappubBookPresenter(
            articleMetaId = articleMetaId,
            bookFile = bookFile,
            nappub = nappub,
            startHighlightText = startHighlightText,
            epubPositionHolder = epubPositionHolder,
            fontScaleHolder = fontScaleHolder,
            fontFamilyNameHolder = fontFamilyNameHolder,
            getBookmarksUseCase = getBookmarksUseCase,
            createBookmarkUseCase = createBookmarkUseCase,
            deleteBookmarkUseCase = deleteBookmarkUseCase,
            getChapterUseCase = getChapterUseCase,
            executorsFactoryProvider = executorsFactoryProvider
        )
    }

    /**
     * Requests the chapter to restore first, so it can be shown early, and then the rest in
     * chaptersMeta order. If no meta index equals chapterIndexToRestore, every chapter is
     * requested in order.
     */
    fun onChaptersPrefetcherInit(chaptersPrefetcher: ChaptersPrefetcher) {
        val chapterToLoadImmediately = nappub.chaptersMeta.firstOrNull { it.index == chapterIndexToRestore }

        if (chapterToLoadImmediately != null) {
            getChapterExecutor.execute(
                GetChapterUseCase.Params(
                    articleMetaId = articleMetaId,
                    href = chapterToLoadImmediately.href,
                    bookFile = bookFile,
                    chaptersPrefetcher = chaptersPrefetcher,
                    fontScaleHolder = fontScaleHolder,
                    fontFamilyNameHolder = fontFamilyNameHolder,
                ),
                false
            )
        }

        // The inequality check skips only the chapter already requested. When that chapter is
        // null, nothing is skipped.
        nappub.chaptersMeta.forEach {
            if (it != chapterToLoadImmediately) {
                getChapterExecutor.execute(
                    GetChapterUseCase.Params(
                        articleMetaId = articleMetaId,
                        href = it.href,
                        bookFile = bookFile,
                        chaptersPrefetcher = chaptersPrefetcher,
                        fontScaleHolder = fontScaleHolder,
                        fontFamilyNameHolder = fontFamilyNameHolder,
                    ),
                    false
                )
            }
        }
    }

    /**
     * Paginated chapters by index, reported through onChapterCounted. All page arithmetic below
     * reads this array and treats a missing entry as zero pages.
     */
    private val countedChapters = arrayOfNulls<CountedChapter>(nappub.chaptersMeta.size)

    /**
     * Called after the view paginates a chapter. It stores the count, refreshes the loading
     * progress and turns the restore progress into a page through this count.
     */
    fun onChapterCounted(chapterIndex: Int, countedChapter: CountedChapter) {
        countedChapters[chapterIndex] = countedChapter

        onLoadingProgressChange()

        val pageIndex = countedChapter.pageIndex(chapterProgressToRestore)
        val absolutePageIndex = absolutePageIndex(
            chapterIndex = chapterIndexToRestore,
            pageIndex = pageIndex

        )

        // Page info is shown only once every chapter is counted, because before then the totals
        // are incomplete.
        if (countedChapters.all { it != null }) {
            displayPageInfo(absolutePageIndex)
        }

        // When the restore chapter itself is counted, the presenter jumps there, hides loading and
        // applies the pending highlight. It then writes the position back to the holder and adopts
        // it as current. Clearing textToHighlight keeps a later recount from highlighting again.
        if (chapterIndex == chapterIndexToRestore) {
            view?.absolutePageIndex = absolutePageIndex
            view?.hideLoadingDelayed()
            textToHighlight?.let {
                view?.highlight(chapterIndex, it)
            }

            benchmark.tick { "displayed" }

            epubPositionHolder.chapterIndex = chapterIndexToRestore
            epubPositionHolder.chapterProgress = chapterProgressToRestore

            this.chapterIndex = chapterIndexToRestore
            this.pageIndex = pageIndex
            textToHighlight = null
        } else {
            // Any other chapter only shifts absolute indexes, so the current position is sent
            // again if one is known.
            restoreAbsolutePageIndexIfNeeded()
        }
    }

    /**
     * Counted chapters over total chapters. For example, 3 of 4 gives 0.75, with the bar shown and
     * the absolute page hidden; at 4 of 4 the two swap.
     */
    private fun onLoadingProgressChange() {
        val loadedChaptersCount = countedChapters.count { it != null }
        val totalChaptersCount = countedChapters.size

        val progress = loadedChaptersCount.toDouble() / totalChaptersCount

        view?.loadingProgress = progress
        view?.isLoadingProgressShowed = loadedChaptersCount < totalChaptersCount
        view?.isAbsolutePageShowed = loadedChaptersCount == totalChaptersCount
    }

    /**
     * Prepares for repagination. It saves the current chapter and its progress as the new restore
     * target and clears all counts, so onChapterCounted restores there again. Parsed chapters and
     * the current indexes are kept.
     */
    fun onReload() {
        view?.isLoadingShowed = true

        val chapterIndex = this.chapterIndex
        val pageIndex = this.pageIndex
        if (chapterIndex != null && pageIndex != null) {
            chapterIndexToRestore = chapterIndex
            // The progress must be read before fill(null) below erases the count that converts the
            // page.
            countedChapters.getOrNull(chapterIndex)?.let {
                chapterProgressToRestore = it.progress(pageIndex)
            }
        }

        countedChapters.fill(null)

        onLoadingProgressChange()
    }

    override fun onAppear() {
        super.onAppear()

        // Bookmarks are fetched again every time the screen appears.
        getBookmarksExecutor.execute(null)
    }

    override fun onDisappear() {
        super.onDisappear()
        // Cancels a bookmark fetch still running when the screen disappears.
        getBookmarksExecutor.cancel()
    }

    /**
     * The button is full when at least one non-note bookmark falls on the current page.
     */
    private fun updateBookmarkButtonFull() {
        val bookmarkFull = bookmarks.any { bookmark ->
            isOnCurrentPage(bookmark)
        }
        view?.isBookmarkButtonFull = bookmarkFull
    }

    /**
     * A bookmark's chapterPosition becomes a page through the current count of its chapter, so
     * after repagination the same bookmark can fall on a different page. Uncounted chapters give
     * false. chaptersMeta is indexed directly by bookmark.chapterIndex.
     */
    private fun isOnCurrentPage(bookmark: Bookmark): Boolean {
        val chapterMeta = nappub.chaptersMeta[bookmark.chapterIndex]
        val countedChapter = countedChapters.getOrNull(bookmark.chapterIndex) ?: return false
        val pageIndex = countedChapter.pageIndex(bookmark.chapterPosition)

        return chapterMeta.index == chapterIndex && pageIndex == this.pageIndex
    }

    /**
     * The title starts as the meta title. For each page from 0 up to the current one, a chapter
     * reference pointing at this chapter's file replaces it when its anchor is on that page, so
     * the last anchor reached wins. A reference also replaces a null title even without a matching
     * anchor.
     */
    private fun displayPageInfo(absolutePageIndex: Int) {
        // chapters.size equals the number of chapters, so this sums every counted page in the
        // book.
        val pagesCount = totalPagesCount(chapters.size)

        val position = position(absolutePageIndex)
        val (chapterIndex, pageIndex) = position

        // position returns one past the last chapter when the index is at or beyond the total
        // counted pages, so the index is clamped before the meta lookup.
        val chapterMeta = nappub.chaptersMeta[chapterIndex.coerceIn(nappub.chaptersMeta.indices)]
        var chapterTitle = chapterMeta.title
        countedChapters.getOrNull(chapterIndex)?.let { chapter ->
            (0..min(pageIndex, chapter.pages.lastIndex)).forEach {
                val page = chapter.pages[it]
                nappub.chapterReferences.forEach {
                    val (href, anchor) = chapterHrefAndAnchor(it.href)

                    if (clearChapterHref(href) == clearChapterHref(chapterMeta.href)) {
                        if (anchor in page.anchors || chapterTitle == null) {
                            chapterTitle = it.title
                        }
                    }
                }
            }
        }

        view?.displayAbsolutePageIndex(
            absolutePageIndex = absolutePageIndex,
            totalPagesCount = pagesCount,
            chapterTitle = chapterTitle ?: "Без заголовка"
        )
    }

    /**
     * Acts as a toggle. If no non-note bookmark is on the current page, it asks for a title and
     * creates one at this page's progress; otherwise it confirms and deletes every bookmark on the
     * page. It does nothing until the current chapter is both loaded and counted.
     */
    fun onBookmarkClick() {
        val chapterIndex = chapterIndex ?: return

        val chapterMeta = nappub.chaptersMeta.getOrNull(chapterIndex)
        val chapter = chapters.getOrNull(chapterIndex)
        val countedChapter = countedChapters.getOrNull(chapterIndex)
        if (chapterMeta == null || chapter == null || countedChapter == null) {
            return
        }

        // pageIndex is non-null whenever chapterIndex is, because every assignment in this class
        // sets both together.
        val pageIndex = pageIndex!!

        val bookmarkProgressOnCurrentPage = countedChapter.progress(pageIndex)

        val bookmarksOnCurrentPage = bookmarks
            .filter { bookmark ->
                isOnCurrentPage(bookmark)
            }

        if (bookmarksOnCurrentPage.isEmpty()) {
            // Bookmark controls are disabled here and re-enabled in the create executor's
            // onObtain.
            view?.displayCreateBookmarkDialog { title ->
                view?.isBookmarksEnabled = false
                createBookmarkExecutor.execute(
                    CreateBookmarkUseCase.Params(
                        articleMetaId = articleMetaId,
                        position = bookmarkProgressOnCurrentPage,
                        description = title,
                        sectionPosition = this.chapterIndex!!,
                        title = chapterMeta.title
                    )
                )
            }
        } else {
            // The same disabling applies here, and the delete executor's onObtain re-enables the
            // controls.
            view?.displayDeleteBookmarkDialog {
                view?.isBookmarksEnabled = false
                bookmarksOnCurrentPage.forEach {
                    deleteBookmarkExecutor.execute(
                        DeleteBookmarkUseCase.Params(
                            bookmarkId = it.id
                        ),
                        false
                    )
                }
            }
        }
    }

    /**
     * Navigates only when the bookmark's chapter is counted. The stored chapterPosition is mapped
     * to a page through that count.
     */
    fun onNavigateToBookmarkClick(bookmark: Bookmark) {
        val countedChapter = countedChapters.getOrNull(bookmark.chapterIndex) ?: return

        val pageIndex = countedChapter.pageIndex(bookmark.chapterPosition)

        val absolutePageIndex = absolutePageIndex(bookmark.chapterIndex, pageIndex)

        view?.absolutePageIndex = absolutePageIndex
    }

    fun onAbsolutePageChange(absolutePageIndex: Int) {
        // Clamped to the counted pages. With no pages counted there is nothing to clamp to, so
        // the change is ignored.
        val pagesCount = totalPagesCount(chapters.size)
        if (pagesCount == 0) return
        // For example, with 50 counted pages, 60 becomes 49 and -3 becomes 0.
        val pageIndex = absolutePageIndex.coerceIn(0 until pagesCount)
        val position = position(pageIndex)
        val (chapterIndex, chapterPageIndex) = position

        // Page 0 maps straight to 0.0. Other pages use the count's progress, or 0.0 if the chapter
        // is not counted.
        val progress = if (chapterPageIndex > 0) {
            countedChapters.getOrNull(chapterIndex)?.progress(chapterPageIndex) ?: 0.0
        } else {
            0.0
        }

        // The holder stores a chapter and a progress value rather than a page, so the saved
        // position does not depend on the current pagination.
        epubPositionHolder.chapterIndex = chapterIndex
        epubPositionHolder.chapterProgress = progress

        displayPageInfo(pageIndex)

        this.chapterIndex = chapterIndex
        this.pageIndex = chapterPageIndex

        // The bookmark button is recomputed for the new page.
        updateBookmarkButtonFull()
    }

    /**
     * Opens the note editor filled in from an existing note.
     */
    fun onNoteClick(bookmark: Bookmark) {
        router?.toEditNote(
            noteIdToEdit = bookmark.id,
            chapterIndex = bookmark.chapterIndex,
            progress = bookmark.chapterPosition,
            title = bookmark.title,
            note = bookmark.description,
            selectionText = bookmark.selectionText,
            selectedSymbolsCount = bookmark.selectedSymbolsCount,
            selectionColor = bookmark.backgroundColor
        )
    }

    /**
     * The note's position combines the current page and the selection offset on it. With a
     * comment, the editor opens with no note id; without one, a blue highlight bookmark is created
     * directly. The method returns early until the chapter is loaded and counted.
     */
    fun onAddNoteClick(selectionStart: Int, selectedText: String, withComment: Boolean) {
        val chapterIndex = chapterIndex
        val pageIndex = pageIndex

        if (chapterIndex == null || pageIndex == null) return

        val chapterMeta = nappub.chaptersMeta.getOrNull(chapterIndex) ?: return
        val chapter = chapters.getOrNull(chapterIndex) ?: return
        val countedChapter = countedChapters.getOrNull(chapterIndex) ?: return

        val progress = countedChapter.progress(pageIndex, selectionStart)

        if (withComment) {
            router?.toEditNote(
                noteIdToEdit = null,
                chapterIndex = chapterIndex,
                progress = progress,
                title = chapterMeta.titleOrDefault(),
                note = null,
                selectionText = selectedText,
                selectedSymbolsCount = selectedText.length,
                selectionColor = null
            )
        } else {
            createBookmarkExecutor.execute(
                params = CreateBookmarkUseCase.Params(
                    articleMetaId = articleMetaId,
                    position = progress,
                    sectionPosition = chapterIndex,
                    title = chapterMeta.title,
                    selectionText = selectedText,
                    selectedSymbolsCount = selectedText.length,
                    backgroundColor = Bookmark.SelectionColor.BLUE,
                    description = null
                )
            )
        }
    }

    fun onSliderProgressChange(progress: Int) {
        // The slider value is passed on as an absolute page index, with no clamping here.
        view?.absolutePageIndex = progress
    }

    /**
     * The part before '#' selects a counted chapter by file name; if none matches, the current
     * chapter is searched for the anchor. It returns false when neither resolves, and otherwise
     * whether the target page differs from the current one. The view is moved in both of those
     * cases.
     */
    fun onLinkClick(href: String): Boolean {
        val (absoluteHref, inDocumentHref) = chapterHrefAndAnchor(href)

        val hrefChapter = countedChapterByHref(absoluteHref)
        val countedChapter = hrefChapter ?: currentCountedChapter() ?: return false
        // The index comes from the meta whose href matches, then falls back to the current
        // chapter, then to 0.
        val chapterIndex = nappub.chaptersMeta.firstOrNull { it.href == countedChapter.href }?.index ?: this.chapterIndex ?: 0
        val targetPageIndex = countedChapter.pages.indexOfFirst {
            inDocumentHref != null && it.anchors.contains(inDocumentHref)
        }
        if (hrefChapter == null && targetPageIndex < 0) return false

        // An index of -1, from an anchor that is missing or absent, clamps to page 0, so a link to
        // a known file with an unknown anchor opens its first page.
        val clampedPageIndex = targetPageIndex.coerceIn(countedChapter.pages.indices)
        val absolutePageIndex = absolutePageIndex(chapterIndex, clampedPageIndex)
        val pageChanged = this.chapterIndex == null || chapterIndex != this.chapterIndex ||
            this.pageIndex == null || clampedPageIndex != this.pageIndex

        view?.absolutePageIndex = absolutePageIndex
        return pageChanged
    }

    fun onSearchResultClick(searchResult: SearchResult) {
        view?.isSearchShowed = false

        // Jumps to the result's page, then hands the view the selection to highlight there.
        val absolutePageIndex = absolutePageIndex(searchResult.chapterIndex, searchResult.pageIndex)
        view?.absolutePageIndex = absolutePageIndex

        val selection = searchResult.highlightSelection(searchResult.chapterIndex, searchResult.pageIndex)
        view?.selection = selection
    }

    // Maps an absolute page to the chapter containing it and the page offset inside that chapter
    private fun position(absolutePosition: Int): Position {
        // Whole chapters are used up while their cumulative end is at or before the target. For
        // example, with counts 10, 8 and 12 and a target of 20, the total reaches 10 and then 18,
        // and chapter 2 would reach 30, so the result is chapter 2, page 2. Uncounted chapters add
        // no pages and are stepped over.
        var chapterIndex = 0
        var chapterPageIndex = 0

        var totalPagesCount = 0
        run {
            countedChapters.forEach {
                val newTotalPageCount = totalPagesCount + (it?.pages?.size ?: 0)
                if (newTotalPageCount <= absolutePosition) {
                    chapterIndex++
                    totalPagesCount = newTotalPageCount
                } else {
                    // Leaves the forEach at the first chapter that contains the target.
                    return@run
                }
            }
        }

        chapterPageIndex = absolutePosition - totalPagesCount

        return Position(chapterIndex, chapterPageIndex)
    }

    /**
     * The inverse of position: the pages of all chapters before chapterIndex plus the page inside
     * it.
     */
    private fun absolutePageIndex(chapterIndex: Int, pageIndex: Int): Int {
        return totalPagesCount(chapterIndex) + pageIndex
    }

    /**
     * Sums the first chaptersCount entries, counting null as 0.
     */
    private fun totalPagesCount(chaptersCount: Int): Int = countedChapters.asSequence()
        .take(chaptersCount)
        .sumOf { it?.pages?.size ?: 0 }

    private fun countedChapterByHref(href: String): CountedChapter? {
        return countedChapters.asSequence()
            .filterNotNull()
            .firstOrNull { clearChapterHref(it.href) == clearChapterHref(href) }
    }

    /**
     * Compares by the last non-blank path segment, so 'Text/ch1.xhtml' and '../Text/ch1.xhtml/'
     * both give 'ch1.xhtml'.
     */
    private fun clearChapterHref(href: String): String? {
        return href.split("/").lastOrNull { it.isNotBlank() }
    }

    private fun currentCountedChapter(): CountedChapter? {
        val chapterIndex = chapterIndex ?: return null

        return countedChapters.getOrNull(chapterIndex)
    }

    /**
     * For example, 'ch1.xhtml#sec2' gives ('ch1.xhtml', 'sec2'), while an empty or missing
     * fragment gives null. Text after a second '#' is dropped.
     */
    private fun chapterHrefAndAnchor(href: String): Pair<String, String?> {
        val parts = href.split('#')
        return parts[0] to parts.getOrNull(1)?.takeIf { it.isNotBlank() }
    }

    /**
     * Moves the view to the page where it found the highlighted text.
     */
    fun onHighlightFound(chapterIndex: Int, pageIndex: Int) {
        val absolutePageIndex = absolutePageIndex(chapterIndex, pageIndex)
        view?.absolutePageIndex = absolutePageIndex
    }

    private data class Position(
        val chapterIndex: Int,
        val pageIndex: Int
    )
}
