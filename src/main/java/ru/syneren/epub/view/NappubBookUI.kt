/*
 * Runs the reading screen for an EPUB book. One class serves the presenter as both view and
 * router: it takes state pushes such as bookmarks, page index, loading and search, and sends user
 * actions back to the presenter. createView builds a frame of mounted sub-components and ties
 * their properties to the delegated properties here with listen. So a presenter update reaches the
 * widgets through those bindings, and widget callbacks call presenter methods. The lateinit
 * widgets exist only after createView, so the custom setters and the display methods must not run
 * before it. Color scheme changes are saved to the name holder and also recolor the status bar.
 */
package ru.syneren.epub.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import java.io.File
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.customView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.internals.AnkoInternals.noGetter
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.noButton
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.yesButton
import ru.syneren.epub.EpubColorSchemeNameHolder
import ru.syneren.epub.EpubFontFamilyNameHolder
import ru.syneren.epub.EpubFontScaleHolder
import ru.syneren.epub.R
import ru.syneren.epub.mount
import ru.syneren.epub.setOrientationLocked
import ru.syneren.epub.entities.Chapter
import ru.syneren.epub.entities.ChapterReference
import ru.syneren.epub.entities.search.HighlightSelection
import ru.syneren.epub.epub.NappubCache
import ru.syneren.epub.epub.NappubResourcesLoader
import ru.syneren.epub.presentation.NappubBookPresenter
import ru.syneren.epub.presentation.NappubBookRouter
import ru.syneren.epub.presentation.NappubBookView
import ru.syneren.epub.view.text.spans.GestureDetectorSpan
import ru.syneren.epub.view.text.spans.LinkSpan
import ru.syneren.epub.view.content.PagesUI
import ru.syneren.epub.view.image.EnlargedImageUI
import ru.syneren.epub.view.note.EditNoteActivity
import ru.syneren.epub.view.popup.ChapterInfoUI
import ru.syneren.epub.view.popup.ReaderSettingsUI
import ru.syneren.epub.view.serach.EpubSearchUI
import ru.syneren.epub.view.serach.SearchExecutor
import ru.syneren.epub.view.toc.TocUI
import ru.syneren.library.entity.Bookmark

/**
 * The constructor holders supply the starting color scheme, font scale and font family. They also
 * supply the values passed on when a note is opened for editing.
 */
class NappubBookUI(
    override val presenter: NappubBookPresenter,
    internal val nappubCache: NappubCache,
    internal val articleMetaId: Long,
    internal val bookFile: File,
    private val colorSchemeNameHolder: EpubColorSchemeNameHolder,
    internal val fontScaleHolder: EpubFontScaleHolder,
    internal val fontFamilyNameHolder: EpubFontFamilyNameHolder,
    internal val nappubResourcesLoader: NappubResourcesLoader
) : LifecycleComponent<Context, NappubBookView, NappubBookRouter>(), NappubBookView, NappubBookRouter {

    // NappubBookView

    override var isBookmarksEnabled: Boolean by listenable(true)
    /**
     * Bound to the toolbar's bookmarksButtonFull in createView; the toolbar's enabled flag follows
     * isBookmarksEnabled.
     */
    override var isBookmarkButtonFull: Boolean by listenable(false)
    /**
     * Both lists are bound to the table of contents in createView and reach no other widget.
     */
    override var bookmarks: List<Bookmark> by listenable(emptyList())
    override var notes: List<Bookmark> by listenable(emptyList())


    /**
     * Write-only: reading it goes through Anko's noGetter, and setting it is ignored while pagesUI
     * is null.
     */
    override var selection: HighlightSelection
        get() = noGetter()
        set(value) {
            pagesUI?.highlightSelection(value)
        }

    /**
     * Bound to loadingProgressUI.progress, while isLoadingProgressShowed controls that bar's
     * visibility.
     */
    override var loadingProgress: Double by listenable(0.0)

    /**
     * The initializer does not run this setter; the overlay starts visible only because it is
     * built that way in createView.
     */
    override var isLoadingShowed: Boolean = true
        set(value) {
            // Cancels any pending delayed hide, so an explicit show is not undone later by an
            // earlier hideLoadingDelayed call.
            rootView.removeCallbacks(hideLoadingRunnable)
            loadingView.visibility = if (value) View.VISIBLE else View.GONE
            (rootView.context as Activity).setOrientationLocked(value)
            field = value
        }
    override var isLoadingProgressShowed: Boolean by listenable(true)
    override var isAbsolutePageShowed: Boolean by listenable(true)


    override var title: String by listenable("")
    override var chapterReferences: List<ChapterReference> by listenable(emptyList())
    override var isSearchShowed: Boolean by listenable(false)

    /**
     * Each assignment notifies the presenter through the listener passed here.
     */
    override var absolutePageIndex: Int by listenable(0, listener = presenter::onAbsolutePageChange)
/* END NappubBookView */

    override fun displayAbsolutePageIndex(absolutePageIndex: Int, totalPagesCount: Int, chapterTitle: String) {
        // Sends one position to several widgets. For example, index 12 of 300 pages puts the
        // slider at 12 with max 300 and sets the pagination to "12 of 300". The chapter title goes
        // to the chapter info, the table of contents and the collapsed title.
        paginationUI.absolutePageIndex = absolutePageIndex
        paginationUI.totalPagesCount = totalPagesCount
        navigationSliderUI.progress = absolutePageIndex
        navigationSliderUI.max = totalPagesCount
        chapterInfoUI.chapterTitle = chapterTitle
        chapterInfoUI.absolutePageIndex = absolutePageIndex
        tocUI.title = chapterTitle
        titleUI.text = chapterTitle
    }

    override fun displayCreateBookmarkDialog(onAccept: (String) -> Unit) {
        rootView.context.alert {
            // Declared outside customView so the yes handler can read it; customView assigns it
            // before the dialog can be shown.
            lateinit var nameEditText: EditText
            customView {
                nameEditText = editText()
            }
            // An empty field passes an empty string; cancelling calls nothing.
            yesButton { onAccept(nameEditText.text.toString()) }
            noButton {}
        }.show()
    }

    override fun displayDeleteBookmarkDialog(onAccept: () -> Unit) {
        rootView.context.alert {
            yesButton { onAccept() }
            noButton {}
        }.show()
    }

    override fun highlight(chapterIndex: Int, text: String) {
        // The executor searches only the given chapter, and only its first result is used. With no
        // results, neither the page nor the presenter is changed.
        searchExecutor.start(text, chapterIndex, { searchResults ->
            searchResults.firstOrNull()?.let { searchResult ->
                val selection = searchResult.highlightSelection(chapterIndex, searchResult.pageIndex)
                pagesUI?.highlightSelection(selection)
                // The presenter learns the page where the match sits so it can move there.
                presenter.onHighlightFound(chapterIndex, selection.pageIndex)
            }
        })
    }

    override fun displayChapter(chapterIndex: Int, chapter: Chapter) {
        // Ignored while no pagesUI exists.
        pagesUI?.updateChapter(chapterIndex, chapter)
    }

    override fun toEditNote(bookmarkId: Long?, sectionIndex: Int, sectionPosition: Double, title: String, description: String?, selectedText: String?, selectedSymbolsCount: Int?, backgroundColor: Bookmark.SelectionColor?) {
        // Values are passed as extras of the started activity. The color is sent as its toString
        // text (null stays null), and font and scheme settings are read from the holders at call
        // time.
        rootView.context.startActivity<EditNoteActivity>(
            "bookmark_id" to bookmarkId,
            "article_meta_id" to articleMetaId,
            "description" to description,
            "section_position" to sectionIndex,
            "position" to sectionPosition,
            "title" to title,
            "selected_text" to selectedText,
            "selected_symbols_count" to selectedSymbolsCount,
            "background_color" to backgroundColor?.toString(),
            "content_font_scale" to fontScaleHolder.fontScale,
            "content_font_family" to fontFamilyNameHolder.fontFamilyName,
            "color_scheme" to colorSchemeNameHolder.colorSchemeName
        )
    }

    override fun displayCreateBookmarkError() {
        Toast.makeText(rootView.context, R.string.createBookmarkError, Toast.LENGTH_LONG).show()
    }

    override fun displayDeleteBookmarkError() {
        Toast.makeText(rootView.context, R.string.deleteBookmarkError, Toast.LENGTH_LONG).show()
    }

    /**
     * Assigning through the property runs the custom setter, so the orientation lock and pending
     * callbacks are handled as for a direct hide.
     */
    private val hideLoadingRunnable = Runnable {
        isLoadingShowed = false
    }

    /**
     * All Callback methods are delegated to GestureSpanCallback; onClick is an extra member that
     * flips toolsShowed.
     */
    internal val gestureDetectorSpanCallback = object : GestureDetectorSpan.Callback by GestureSpanCallback(this@NappubBookUI) {
        fun onClick() {
            toolsShowed = !toolsShowed
        }
    }

    internal val linkSpanCallback = object : LinkSpan.Callback {
        // Returns the presenter's answer; the table of contents reuses this same method for its
        // links.
        override fun onLinkClick(link: String): Boolean = presenter.onLinkClick(link)
    }

    override fun hideLoadingDelayed() {
        with(rootView) {
            // Removing first means repeated calls restart the 2-second countdown instead of
            // queuing several hides.
            removeCallbacks(hideLoadingRunnable)
            postDelayed(hideLoadingRunnable, HIDE_LOADING_DELAY)
        }
    }

    /**
     * Starts from the saved scheme name. ReaderSettingsUI gets a mutable binding to it, so changes
     * in settings flow back here and into the listener at the end of createView.
     */
    internal val colorScheme: ColorScheme by listenable(ColorScheme.byName(colorSchemeNameHolder.colorSchemeName))
    internal val fontScale by listenable(fontScaleHolder.fontScale)
    internal val fontFamilyName by listenable(fontFamilyNameHolder.fontFamilyName)

    private lateinit var rootView: ViewGroup

    // Toolbar
    private lateinit var titleUI: TitleUI
    private lateinit var toolbarUI: ToolbarUI

    /**
     * Every use is null-safe, so calls made while it is null are ignored.
     */
    internal var pagesUI: PagesUI? = null
    private lateinit var paginationUI: PaginationUI

    // Loading
    private lateinit var loadingProgressUI: LoadingProgressUI
    private lateinit var loadingView: View

    // Slider
    private lateinit var navigationSliderUI: SliderUI
    private lateinit var chapterInfoUI: ChapterInfoUI

    // Settings
    internal lateinit var readerSettingsUI: ReaderSettingsUI

    // Toc
    private lateinit var tocUI: TocUI
    // Image
    internal lateinit var enlargedImageUI: EnlargedImageUI
    // Search
    private lateinit var searchUI: EpubSearchUI
    internal lateinit var searchExecutor: SearchExecutor

    /**
     * The slider, expanded pagination and toolbar go together. The title takes the opposite state,
     * so either the toolbar or the collapsed title is visible, never both. The initial true does
     * not run the setter; titleUI is hidden at mount to match.
     */
    internal var toolsShowed: Boolean = true
        set(value) {
            navigationSliderUI.isShowed = value
            paginationUI.isExpanded = value
            toolbarUI.isShowed = value
            titleUI.isShowed = !value
            field = value
        }

    internal fun onAbsolutePageIndexChange(absolutePageIndex: Int) {
        presenter.onAbsolutePageChange(absolutePageIndex)
        // The presenter is called directly, and the assignment then goes through the property
        // delegate.
        this.absolutePageIndex = absolutePageIndex
    }

    private fun onSettingsClick() {
        readerSettingsUI.toggle()
    }

    /**
     * Child order matters in a FrameLayout: later children draw on top. So the loading overlay
     * hides everything mounted before it, while settings, table of contents, enlarged image and
     * search draw above it.
     */
    override fun createView(ui: AnkoContext<Context>): ViewGroup {
        rootView = ui.frameLayout {

            // The background follows contentBackgroundColor of the current scheme.
            listen(this::backgroundColor, this@NappubBookUI::colorScheme) { it.contentBackgroundColor }

            frameLayout {
                titleUI = TitleUI(listenable(this@NappubBookUI::colorScheme))
                mount(titleUI) {
                    isShowed = false
                    listen(this::fontFamilyName, this@NappubBookUI::fontFamilyName)
                }.lparams {
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    horizontalMargin = dip(16)
                    width = wrapContent
                    height = context.dimen(R.dimen.toolbarSize)
                }
                // The callbacks, in order, handle the bookmark button, the settings toggle, back
                // (routed to the Activity), opening the table of contents and opening search.
                toolbarUI = ToolbarUI(
                    listenable(this@NappubBookUI::colorScheme), presenter::onBookmarkClick, this@NappubBookUI::onSettingsClick,
                    { (context as Activity).onBackPressed() }, { tocUI.isShowed = true }, { isSearchShowed = true }
                )
                mount(toolbarUI) {
                    listen(this::bookmarksButtonEnabled, this@NappubBookUI::isBookmarksEnabled)
                    listen(this::bookmarksButtonFull, this@NappubBookUI::isBookmarkButtonFull)
                }.lparams {
                    width = matchParent
                    height = context.dimen(R.dimen.toolbarSize)
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }
                frameLayout {
                    // Pages are laid out for the content size, so they are rebuilt whenever it changes
                    addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                            // The old pages are dropped before the listener lays out new ones for
                            // the new size.
                            removeAllViews()
                            NappubBookUILayoutListener(this, this@NappubBookUI)
                                .onLayoutChange(this, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                        }
                    }
                }.lparams {
                    verticalMargin = context.dimen(R.dimen.contentVerticalMargin)
                    width = matchParent
                    height = matchParent
                }
                paginationUI = PaginationUI(listenable(this@NappubBookUI::colorScheme))
                mount(paginationUI) {
                    listen(this::isShowed, this@NappubBookUI::isAbsolutePageShowed)
                }.lparams {
                    width = wrapContent
                    height = context.dimen(R.dimen.toolbarSize)
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }
                loadingProgressUI = LoadingProgressUI(listenable(this@NappubBookUI::colorScheme))
                mount(loadingProgressUI) {
                    listen(this::isShowed, this@NappubBookUI::isLoadingProgressShowed)
                    listen(this::progress, this@NappubBookUI::loadingProgress)
                }.lparams {
                    width = matchParent
                    height = dip(2)
                    gravity = Gravity.CENTER_VERTICAL or Gravity.BOTTOM
                }
                // Slider moves go to the presenter; the other two lambdas show and hide the
                // chapter info popup.
                navigationSliderUI = SliderUI(listenable(this@NappubBookUI::colorScheme), presenter::onSliderProgressChange, { chapterInfoUI.isShowed = true }, { chapterInfoUI.isShowed = false })
                mount(navigationSliderUI) {
                    this@NappubBookUI.listen(this::chapterReferences, this@NappubBookUI::chapterReferences)
                }.lparams {
                    width = matchParent
                    height = dip(50)
                    gravity = Gravity.BOTTOM
                    horizontalMargin = dip(16)
                    // The bar is 50dp tall with bottom margin contentVerticalMargin minus 50dp, so
                    // its top edge lines up with the bottom of the content area.
                    bottomMargin = context.dimen(R.dimen.contentVerticalMargin) - dip(50)
                }

                chapterInfoUI = ChapterInfoUI(listenable(this@NappubBookUI::colorScheme))
                mount(chapterInfoUI) {
                    HideChapterInfo(this)
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    bottomMargin = dip(70)
                    gravity = Gravity.BOTTOM
                    horizontalMargin = dip(16)
                }

                loadingView = frameLayout {
                    // Always white, whatever the color scheme.
                    backgroundColor = Color.WHITE

                    progressBar {

                    }.lparams(width = dip(50), height = dip(50)) {
                        gravity = Gravity.CENTER
                    }

                    // Swallows touches while the book is loading
                    setOnTouchListener { _, _ -> true }
                }.lparams(matchParent, matchParent)

                // Mutable bindings let the settings panel write scheme, font family and scale back
                // into this class.
                readerSettingsUI = ReaderSettingsUI(
                    mutableListenable(this@NappubBookUI::colorScheme),
                    mutableListenable(this@NappubBookUI::fontFamilyName),
                    mutableListenable(this@NappubBookUI::fontScale)
                )
                mount(readerSettingsUI) {
                    HideReaderSettings(this)
                }.lparams {
                    width = matchParent
                    height = matchParent
                    gravity = Gravity.END
                }

                // TOC links go through the same link handling as links in the text; bookmark taps
                // go to the presenter.
                tocUI = TocUI(listenable(this@NappubBookUI::colorScheme), linkSpanCallback::onLinkClick, presenter::onNavigateToBookmarkClick)
                mount(tocUI) {
                    isShowed = false
                    listen(this::chapterReferences, this@NappubBookUI::chapterReferences)
                    listen(this::bookmarks, this@NappubBookUI::bookmarks)
                    listen(this::notes, this@NappubBookUI::notes)
                }.lparams(matchParent, matchParent)

                enlargedImageUI = EnlargedImageUI()
                mount(enlargedImageUI) { HideEnlargedImage(this) }.lparams(matchParent, matchParent)
                // Results and other actions are posted to this frame's queue, so they run on the
                // UI thread. The searched chapters follow chapterReferences.
                searchExecutor = SearchExecutor { action -> post { action() } }.apply {
                    this@NappubBookUI.listen(this::references, this@NappubBookUI::chapterReferences)
                }
                searchUI = EpubSearchUI(searchExecutor, presenter::onSearchResultClick, {
                    // Closing only clears isSearchShowed; the listen binding below then hides
                    // searchUI.
                    isSearchShowed = false
                })
                mount(searchUI) {
                    this@NappubBookUI.listen(this::isShowed, this@NappubBookUI::isSearchShowed)
                }.lparams { width = matchParent; height = matchParent }

            }.lparams {
                width = matchParent
                height = matchParent
            }
        }

        listenable(this::colorScheme).listen { colorScheme ->
            colorSchemeNameHolder.colorSchemeName = colorScheme.name
            // statusBarColor exists from API 21. It takes effect only when the window draws system
            // bar backgrounds and the translucent status flag is cleared.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                val window = (rootView.context as Activity).window
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = colorScheme.statusBarColor
            }
        }

        return rootView
    }

    fun onBackPressed(): Boolean {
        // Returns true when it consumed the press: it closes the enlarged image first, then
        // search. Otherwise it returns false so the caller applies the default back behavior.
        return if (enlargedImageUI.isShowed) {
            enlargedImageUI.isShowed = false
            true
        } else if (isSearchShowed) {
            isSearchShowed = false
            true
        } else {
            false
        }
    }

    companion object {
        /**
         * In milliseconds, as passed to postDelayed.
         */
        private const val HIDE_LOADING_DELAY: Long = 2000L
    }
}
