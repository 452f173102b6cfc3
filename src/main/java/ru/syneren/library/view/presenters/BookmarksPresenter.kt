/*
 * Loads bookmarks with previews each time the screen appears and hands the view two lists,
 * interactive and EPUB, split by issue type. Clicks open an interactive issue at the saved chapter
 * and position, route to the issue's EPUB bookmarks, or open or download the issue from its title.
 */
package ru.syneren.library.view.presenters

import kotlinx.coroutines.Deferred
import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.execute
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.aggregate.BookmarkWithPreview
import ru.syneren.library.sources.aggregate.GetBookmarksWithPreviewUseCase
import ru.syneren.log.KLogging

class BookmarksPresenter(
    getBookmarksWithPreviewUseCase: GetBookmarksWithPreviewUseCase,
    private val issuesOpener: IssuesOpener,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider

) : LifecyclePresenter<BookmarksView, BookmarksRouter>() {

    companion object: KLogging()

    /**
     * The error callback passed here is the logger's error function.
     */
    private val executorsFactory = executorsFactoryProvider.create(logger::error)

    private val getBookmarksWithPreviewExecutor = executorsFactory.create(
        getBookmarksWithPreviewUseCase,
        onError = {
            logger.error(it)
            view?.displayCanNotGetBookmarksError()
        },
        onObtain = { output: Deferred<List<BookmarkWithPreview>>, _: Void? ->

            val bookmarks = output.await()
            val map = bookmarks.groupBy { (bookmark) -> bookmark.issueType }

            val bookmarksInteractive = map[Issue.Type.INTERACTIVE] ?: emptyList()
            val bookmarksEpub = map[Issue.Type.EPUB] ?: emptyList()

            view?.displayBookmarksWithPreview(bookmarksInteractive, bookmarksEpub)
        }
    )

    override fun onAppear() {
        // The use case takes no input (its parameter type is Void?), so null is passed.
        getBookmarksWithPreviewExecutor.execute(null)
    }

    fun onBookmarkClick(bookmark: Bookmark) {
        // A bookmark of any type not listed here matches no branch, so the click does nothing.
        when (bookmark.issueType) {
            Issue.Type.INTERACTIVE -> issuesOpener.open(bookmark.articleMetaId, bookmark.chapterIndex, bookmark.chapterPosition)
            Issue.Type.EPUB -> router?.toEpubBookmarks(bookmark.issueId)
        }
    }

    fun onIssueTitleClick(bookmark: Bookmark) {
        issuesOpener.openOrDownload(bookmark.issueId, bookmark.articleMetaId, bookmark.chapterIndex, bookmark.chapterPosition)
    }

    fun onBackClick() {
        router?.toLibrary()
    }
}
