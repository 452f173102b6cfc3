/*
 * Builds the book's page view the first time the host view is laid out, when its width and height
 * are known. The listener removes itself at once and derives the text area from the view size. It
 * then creates an image loader and a fonts provider, which both feed a chapters page counter
 * running its work on the IO dispatcher. The counter goes to the presenter and to a new PagesUI,
 * which is mounted full-size into the frame layout with listeners bound to the book UI's absolute
 * page index and notes.
 */
package ru.syneren.epub.view

import android.view.View

import kotlinx.coroutines.Dispatchers

import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.matchParent

import ru.syneren.epub.R
import ru.syneren.epub.engine.AssetFontsProvider
import ru.syneren.epub.engine.BookFontsProvider
import ru.syneren.epub.engine.loading.ChaptersPagesCounter
import ru.syneren.epub.engine.loading.ImageLoader
import ru.syneren.epub.engine.loading.resources.FontsProvider
import ru.syneren.epub.mount
import ru.syneren.epub.view.content.PagesUI
import ru.syneren.epub.view.text.SpansFactory
import ru.syneren.epub.view.text.SystemFontsProvider

internal class NappubBookUILayoutListener(
    private val frameLayout: _FrameLayout,
    private val bookUI: NappubBookUI
): View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // The pages are built once, as soon as the view size is known
        view.removeOnLayoutChangeListener(this)
        val file = bookUI.nappubCache.bookCacheDir(bookUI.articleMetaId)
        // Text width excludes the horizontal margin on both sides, so a 1080 px view with a 48 px
        // margin leaves 984 px; the text height is the full view height.
        val pageWidth = view.width - frameLayout.dimen(R.dimen.contentHorizontalMargin)*2
        val imageLoader = ImageLoader(
                nappubResourcesLoader = bookUI.nappubResourcesLoader,
                textWidth = pageWidth,
                textHeight = view.height,
                bookFile = bookUI.bookFile,
                bookCacheDir = file
        )
        // One fonts provider instance is shared by the counter and its spans factory, and later
        // supplies the reader settings' font list.
        val fontsProvider = FontsProvider(
            bookFontsProvider = BookFontsProvider(
                nappubResourcesLoader = bookUI.nappubResourcesLoader,
                bookCacheDir = file
            ),
            assetFontsProvider = AssetFontsProvider(frameLayout.context),
            systemFontsProvider = SystemFontsProvider(),
            bookFile = bookUI.bookFile
        )
        val chaptersPagesCounter = ChaptersPagesCounter(
            fontsProvider = fontsProvider,
            spansFactory = SpansFactory(
                    imageLoader = imageLoader,
                    fontsProvider = fontsProvider,
                    context = frameLayout.context,
                    linkSpanCallback = bookUI.linkSpanCallback,
                    gestureDetectorSpanCallback = bookUI.gestureDetectorSpanCallback
            ),
            textWidth = pageWidth,
            textHeight = view.height,
            bookCacheDir = file,
            workContext = Dispatchers.IO,
            context = frameLayout.context
        )
        bookUI.presenter.onChaptersPrefetcherInit(chaptersPagesCounter)
        // The three listenable arguments wrap bookUI properties so PagesUI can follow colour
        // scheme, font scale and font family changes; the last callback flips the tools
        // visibility.
        bookUI.pagesUI = PagesUI(
            bookUI.listenable(bookUI::colorScheme),
            bookUI.listenable(bookUI::fontScale),
            bookUI.listenable(bookUI::fontFamilyName),
            bookUI.fontScaleHolder,
            bookUI.fontFamilyNameHolder,
            chaptersPagesCounter,
            bookUI.searchExecutor,
            view.width,
            bookUI::onAbsolutePageIndexChange,
            bookUI.presenter::onNoteClick,
            bookUI.presenter::onAddNoteClick,
            bookUI.presenter::onChapterCounted,
            bookUI.presenter::onReload,
            { bookUI.toolsShowed = !bookUI.toolsShowed }
        )
        frameLayout.apply {
            // pagesUI was assigned just above, so the non-null assertion holds here.
            mount(bookUI.pagesUI!!) {
                listen(PageChangeListener(this), bookUI::absolutePageIndex)
                listen(PageStateListener(this), bookUI::notes)
            }.lparams(matchParent, matchParent)
        }
        // The fonts offered in reader settings come from the same provider the pages use.
        bookUI.readerSettingsUI.fonts = fontsProvider.userSelectableFonts
    }
}
