/*
 * Shows a book as a horizontal RecyclerView of pages, one adapter position per page. Chapter i's
 * pages live in the i-th UpdatingGroup, so a position is an absolute page index across chapters.
 * updateChapter stores a chapter and starts a main-dispatcher coroutine in which
 * ChaptersPagesCounter splits it into page texts, cancelling any earlier load of that chapter; the
 * result fills the group, feeds SearchExecutor and onChapterLoaded, and gets note spans. Font
 * scale or family changes reload every stored chapter, color scheme changes repaint notes in
 * loaded chapters, and the notes setter repaints them from the new bookmarks. createView must run
 * before anything that touches the lateinit recyclerView.
 */
package ru.syneren.epub.view.content

import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.UpdatingGroup
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.recyclerview.v7.recyclerView
import ru.syneren.epub.EpubFontFamilyNameHolder
import ru.syneren.epub.EpubFontScaleHolder
import ru.syneren.epub.engine.loading.ChaptersPagesCounter
import ru.syneren.epub.entities.Chapter
import ru.syneren.epub.entities.CountedChapter
import ru.syneren.epub.entities.search.HighlightSelection
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.epub.view.ReactiveComponent
import ru.syneren.epub.view.serach.SearchExecutor
import ru.syneren.epub.view.text.spans.IdSpan
import ru.syneren.epub.view.text.spans.NoteClickableSpan
import ru.syneren.epub.view.text.spans.NoteSpan
import ru.syneren.library.entity.Bookmark

internal class PagesUI(
    private val colorSchemeListenable: Listenable<ColorScheme>,
    fontScaleListenable: Listenable<Int>,
    fontFamilyNameListenable: Listenable<String>,
    private val fontScaleHolder: EpubFontScaleHolder,
    private val fontFamilyNameHolder: EpubFontFamilyNameHolder,
    internal val chaptersPagesCounter: ChaptersPagesCounter,
    internal val searchExecutor: SearchExecutor,
    private val contentWidth: Int,
    private val onPageChange: (absolutePageIndex: Int) -> Unit,
    private val onNoteClick: (note: Bookmark) -> Unit,
    private val onAddNote: (selectionStart: Int, selectedText: String, withComment: Boolean) -> Unit,
    internal val onChapterLoaded: (chapterIndex: Int, countedChapter: CountedChapter) -> Unit,
    private val onReload: () -> Unit,
    private val onPageClick: () -> Unit
) : ReactiveComponent<ViewGroup>() {
    /**
     * Backing value updated both by the setter and by PagesSnapHelper's callback, so a user swipe
     * changes it without scrolling again.
     */
    private var _absolutePageIndex = 0
    var absolutePageIndex: Int
        get() = _absolutePageIndex
        set(value) {
            // A non-zero target cancels the pending jump to page 0 that the first layout posts,
            // which would otherwise undo this jump up to two seconds later; for 0 the pending jump
            // leads to the same page.
            if (value != 0)
            {
                recyclerView.removeCallbacks(scrollStartRunnable)
            }
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(value, 0)
            // Schedules one page refresh a second later, merged with any other refresh requested
            // meanwhile.
            postFixPages()
            _absolutePageIndex = value
        }


    /**
     * One holder is passed to every PageItem, so setting its highlightSelection and rebinding
     * changes the search highlight on all pages at once.
     */
    private val selectionHolder = SelectionHolder()
    private val pageViewCallback = object : PageView.Callback {
        override fun onClick() {
            onPageClick()
            // Any page tap drops the current search highlight; it shows again only after the next
            // highlightSelection call.
            selectionHolder.highlightSelection = null
        }

        override fun onAddNote(selectionStart: Int, selectedText: String, withComment: Boolean) {
            this@PagesUI.onAddNote(selectionStart, selectedText, withComment)
        }

        override fun onActionModeDestroy() {
            // On API 23 and above, ending a text action mode rebinds every page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                groupAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun createView(ui: AnkoContext<ViewGroup>) = ui.recyclerView {
        // With saving off, the list restores no scroll state of its own; the shown page comes only
        // from absolutePageIndex and the snap callback.
        isSaveEnabled = false
        isSaveFromParentEnabled = false
        adapter = groupAdapter
        // Horizontal and unreversed, so adapter position n is absolute page n, the value
        // scrollToPositionWithOffset receives in the absolutePageIndex setter.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // PagesSnapHelper reports the page index the list settles on; it is recorded without
        // calling the setter, which would scroll again.
        PagesSnapHelper(this) {
            _absolutePageIndex = it
            onPageChange(it)
            selectionHolder.highlightSelection = null
            postFixPages()
        }
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // One-shot: only the first layout schedules the jump to page 0, unless a non-zero
                // target was already set before it.
                view.removeOnLayoutChangeListener(this)
                if (_absolutePageIndex == 0) postDelayed(scrollStartRunnable, 2000)
            }
        })
    }.also {
        recyclerView = it
    }

    private lateinit var recyclerView: RecyclerView
    /**
     * Ids come from each item's id, so notifyDataSetChanged can match existing holders to their
     * items instead of treating every row as new.
     */
    internal val groupAdapter = object : GroupAdapter<PageViewHolder>() {
        init {
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return getItem(position).id
        }
    }

    internal val scrollStartRunnable = Runnable {
        recyclerView.scrollToPosition(0)
    }

    /**
     * Delegated reads of the listenables' current values, taken fresh at each use, for example
     * when a chapter load starts.
     */
    private val colorScheme by colorSchemeListenable
    private val fontScale by fontScaleListenable
    private val fontFamilyName by fontFamilyNameListenable
    init {
        // A new scale is written to the holder before reloading, and every chapter in the chapters
        // map is paginated again, since page breaks depend on text size.
        fontScaleListenable.listen(false) {
            fontScaleHolder.fontScale = it
            onReload()
            for ((chapterIndex, chapter) in chapters) {
                loadChapter(chapterIndex, chapter)
            }
        }
        fontFamilyNameListenable.listen(false) {
            fontFamilyNameHolder.fontFamilyName = it
            onReload()
            for ((chapterIndex, chapter) in chapters) {
                loadChapter(chapterIndex, chapter)
            }
        }
        // Colors change no page breaks, so only loaded chapters get their note spans rebuilt with
        // the new scheme, followed by an immediate refresh.
        colorSchemeListenable.listen(false) {
            for ((_, countedChapter) in countedChapters) {
                highlightNotesIn(countedChapter)
            }
            fixPages()
        }
    }

    /**
     * Indexed by chapter index; missing lower chapters are filled with empty groups so chapter
     * positions stay in order.
     */
    internal val groups = ArrayList<UpdatingGroup>()
    /**
     * Source chapters kept for reloading after a font change.
     */
    private val chapters = mutableMapOf<Int, Chapter>()
    internal val countedChapters = mutableMapOf<Int, CountedChapter>()
    /**
     * Holds the cancel flag of each chapter load still running, keyed by chapter index.
     */
    internal val loadingIsCancelledFlags = mutableMapOf<Int, AtomicBoolean>()
    fun updateChapter(chapterIndex: Int, chapter: Chapter) {
        chapters[chapterIndex] = chapter
        loadChapter(chapterIndex, chapter)
    }

    private fun loadChapter(chapterIndex: Int, chapter: Chapter) {
        // Flips the running load's flag so its cancel predicate passed to load starts returning
        // true.
        loadingIsCancelledFlags[chapterIndex]?.set(true)
        val cancelled = AtomicBoolean(false)

        // Dispatchers.Main queues the body, so when called on the main thread the new flag is
        // stored at the end of this method before the body runs.
        GlobalScope.launch(Dispatchers.Main) {
            val sequences =
                chaptersPagesCounter.load(
                    chapter,
                    fontScale,
                    fontFamilyName
                ) { cancelled.get() }
            val list = sequences.mapIndexed { pageIndex, charSequence ->
                charSequence.toItem(
                    chapterIndex,
                    pageIndex
                )
            }
            // Example: if chapter 3 finishes first with no groups yet, four empty groups are added
            // and chapter 3 fills the last one; chapters 0 to 2 fill theirs later, shifting
            // chapter 3's positions.
            while (groups.lastIndex < chapterIndex) {
                val group = UpdatingGroup()
                groups.add(group)
                groupAdapter.add(group)
            }
            groups[chapterIndex].update(list)

            // Per page, the symbol count and the ids of IdSpan anchors give CountedChapter what it
            // needs to map chapter offsets and anchors to pages.
            val countedPages = list.map { item ->
                object : CountedChapter.Page {
                    override val symbolsCount: Int = item.text.length
                    override val anchors: List<String> = (item.text as? Spannable)
                        ?.getSpans(0, item.text.length, IdSpan::class.java)
                        ?.map { it.id } ?: emptyList()
                }
            }

            val countedChapter = CountedChapter(
                href = chapter.href,
                chapterIndex = chapterIndex,
                pages = countedPages
            )

            val strings = sequences.map { it.toString() }

            searchExecutor.onChapterLoaded(chapterIndex, strings, countedPages)
            onChapterLoaded(chapterIndex, countedChapter)
            // Runs after the group update above, since highlightNotesIn reads the new page items
            // from groups.
            highlightNotesIn(countedChapter)
            countedChapters[chapterIndex] = countedChapter
            loadingIsCancelledFlags.remove(chapterIndex)
        }
        loadingIsCancelledFlags[chapterIndex] = cancelled
    }

    /**
     * Reads recyclerView's context, so it fails if createView has not run yet.
     */
    internal fun CharSequence.toItem(chapterIndex: Int, pageIndex: Int): PageItem {
        return PageItem(
            this,
            chapterIndex,
            pageIndex,
            recyclerView.context,
            contentWidth,
            colorSchemeListenable = colorSchemeListenable,
            selectionHolder = selectionHolder,
            pageViewCallback = pageViewCallback
        )
    }

    private fun fixPages() {
        // A touched page (its selectable text takes focus) that a jump recycled stays the list's
        // focused child, and the relayout below would anchor on it, going back to its page.
        if (recyclerView.focusedChild?.isAttachedToWindow == false) recyclerView.clearFocus()
        // Walks every view under the list, including page views nested inside holders.
        recyclerView.applyRecursively {
            if (it is PageView) {
                // Переключаем isEnabled у каждой страницы
                it.isEnabled = false
                it.isEnabled = true
            }
        }
        // Rebinds all pages so each reads the current selection, notes and colors.
        recyclerView.adapter!!.notifyDataSetChanged()
    }

    private val fixPagesRunnable = Runnable{ fixPages() }
    /**
     * Debounced: each call cancels the pending refresh, so several calls within a second yield one
     * fixPages a second after the last call.
     */
    private fun postFixPages() {
        recyclerView.removeCallbacks(fixPagesRunnable)
        recyclerView.postDelayed(fixPagesRunnable, 1000)
    }

    fun highlightSelection(selection: HighlightSelection) {
        selectionHolder.highlightSelection = selection
        groupAdapter.notifyDataSetChanged()
    }

    var notes = listOf<Bookmark>()
        set(value) {
            field = value
            // Read before the groups are updated, since the update can move the list away from the
            // current page.
            val oldAbsolutePageIndex = absolutePageIndex
            countedChapters.forEach { (_, chapter) ->
                highlightNotesIn(chapter)
            }
            if (oldAbsolutePageIndex > 0) {
                (recyclerView.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(oldAbsolutePageIndex, 0)
            }
            fixPages()
        }

    internal fun highlightNotesIn(countedChapter: CountedChapter) {
        // A chapter whose group was never created has no pages to mark yet.
        val group = groups.getOrNull(countedChapter.chapterIndex) ?: return
        val notesOfChapter = notes.filter { it.chapterIndex == countedChapter.chapterIndex }

        // Each note becomes one piece per page it spans; a note whose chapter position maps to no
        // page yields nothing. Example: start at offset 90 on a 100-symbol page with 30 symbols
        // selected gives 10 symbols there, then offsets 0 to 20 on the next page.
        val notesPositions = notesOfChapter.flatMap { note ->
            val offsetInSymbols =
                countedChapter.absoluteOffsetInSymbols(note.chapterPosition)
            countedChapter.pageIndexWithSymbolIndex(offsetInSymbols)
                .notNull { (startPageIndex, startPageOffset) ->
                    val pageItem = group.getItem(startPageIndex) as? PageItem
                    pageItem?.text.notNull {
                        val symbolsLeft = it.length - startPageOffset

                        val noteWithPositionOnStartPage =
                            NoteWithPosition(
                                note = note,
                                offsetInSymbols = startPageOffset,
                                length = note.selectedSymbolsCount!!.coerceAtMost(symbolsLeft),
                                pageIndex = startPageIndex
                            )
                        var i = startPageIndex + 1
                        var symbolsLeftToHighlight = note.selectedSymbolsCount!! - symbolsLeft
                        val notesWithPositionsOnOtherPages = mutableListOf<NoteWithPosition>()
                        // Stops once the remaining count is zero or less, or a page is not a
                        // PageItem or has no text.
                        while (symbolsLeftToHighlight > 0) {
                            val j = i++
                            val pageItem = group.getItem(j) as? PageItem ?: break
                            val text = pageItem.text ?: break
                            val symbolsToHighlightOnThisPage = symbolsLeftToHighlight.coerceAtMost(text.length)
                            notesWithPositionsOnOtherPages.add(
                                NoteWithPosition(
                                    note = note,
                                    offsetInSymbols = 0,
                                    length = symbolsToHighlightOnThisPage,
                                    pageIndex = j
                                )
                            )
                            // Subtracts the whole page length, so a remainder shorter than the
                            // page ends at zero or below and stops the loop.
                            symbolsLeftToHighlight -= text.length
                        }


                        listOf(noteWithPositionOnStartPage) + notesWithPositionsOnOtherPages
                    } ?: emptyList()
                } ?: emptyList()
        }

        val groupByPageIndex = notesPositions.groupBy { it.pageIndex }

        // Old note spans are removed from every page first, so deleted notes disappear and
        // repeated calls do not stack spans.
        for (i in 0 until group.itemCount) {
            ((group.getItem(i) as? PageItem)?.text as? Spannable).notNull {
                it.getSpans(0, it.length, NoteSpan::class.java).forEach { noteSpan ->
                    it.removeSpan(noteSpan)
                }
                it.getSpans(0, it.length, NoteClickableSpan::class.java)
                    .forEach { clickableSpan ->
                        it.removeSpan(clickableSpan)
                    }
            }
        }

        // Pages with notes get a new PageItem around the same mutated text; other pages keep their
        // old item.
        val itemsWithNotes = (0 until group.itemCount).map { pageIndex ->
            val oldItem = group.getItem(pageIndex) as PageItem
            groupByPageIndex[pageIndex]?.notNull { positions ->
                (oldItem.text as? Spannable)?.notNull { text ->
                    positions.forEach { positionWithNote ->
                        val (note, offsetInSymbols, length, _) = positionWithNote
                        text.setSpan(
                            NoteSpan(
                                color = colorScheme.fromSelectionColor(note.backgroundColor!!)
                            ),
                            offsetInSymbols,
                            offsetInSymbols + length,
                            Spanned.SPAN_INTERMEDIATE
                        )

                        // Tapping the marked text passes this note to onNoteClick.
                        text.setSpan(
                            NoteClickableSpan(note, onNoteClick),
                            offsetInSymbols,
                            offsetInSymbols + length,
                            Spanned.SPAN_INTERMEDIATE
                        )
                    }

                    text.toItem(countedChapter.chapterIndex, pageIndex)

                } ?: oldItem
            } ?: oldItem

        }

        group.update(itemsWithNotes)
    }

    /**
     * One piece of a note on one page; the property order matters for the destructuring in
     * highlightNotesIn.
     */
    private data class NoteWithPosition(
        val note: Bookmark,
        val offsetInSymbols: Int,
        val length: Int,
        val pageIndex: Int
    )
}
