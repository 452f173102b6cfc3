/*
 * Loads bookmarks through a use-case executor when the view is created and on each appear, and
 * cancels the load on disappear. Only EPUB bookmarks are kept, grouped by issue id into a cache.
 * The remembered issue, or else the first cached one, is then selected. Selecting sends the issue
 * list and that issue's bookmarks to the view, or routes away when the cache is empty.
 */
package ru.syneren.library.view.presenters

import kotlinx.coroutines.Deferred
import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.local.GetBookmarksUseCase
import ru.syneren.log.KLogging

class EpubBookmarksPresenter(
		getBookmarksUseCase: GetBookmarksUseCase,
		private val issuesOpener: IssuesOpener,
		executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : LifecyclePresenter<EpubBookmarksView, EpubBookmarksRouter>() {

	/**
	 * Errors raised by executors from this factory are passed to logger.error.
	 */
	private val executorsFactory = executorsFactoryProvider.create(logger::error)
	private val getBookmarksExecutor = executorsFactory.create(
			getBookmarksUseCase,
			onObtain = { deferredBookmarks: Deferred<List<Bookmark>>, _: Void? ->
				deferredBookmarks.await().filter {
					it.issueType == Issue.Type.EPUB
				}.groupBy {
					it.issueId
				}.let { cachedBookmarksByIssue = it }

				currentIssueId?.let {
					onIssueSelect(it)
				} ?: cachedBookmarksByIssue.let { bookmarks ->
					if (bookmarks.isNotEmpty()) {
						onIssueSelect(bookmarks.keys.first())
					}
				}
			}
	)

	private var cachedBookmarksByIssue: Map<Long, List<Bookmark>> = mapOf()
	private var cachedIssueIdsWithTitle = listOf<Pair<Long, String>>()
	var currentIssueId: Long? = null

	override fun onCreateView(view: EpubBookmarksView, router: EpubBookmarksRouter) {
		super.onCreateView(view, router)
		getBookmarksExecutor.execute(null)
	}

	fun onIssueSelect(issueId: Long) {
		currentIssueId = issueId
		// groupBy never makes an empty group, so first() always finds a bookmark to supply the
		// title.
		cachedIssueIdsWithTitle = cachedBookmarksByIssue.map { it.key to it.value.first().issueTitle }
		view?.displayIssues(issueId, cachedIssueIdsWithTitle)

		// Without bookmarks for the selected issue, fall back to the first issue that has any
		(cachedBookmarksByIssue[issueId]
				?: cachedBookmarksByIssue.toList().firstOrNull { it.second.isNotEmpty() }?.let { (id, bookmarks) ->
					currentIssueId = id
					// Example: issue 7 is not cached and the cache is {3: [a]}, so issue 3 becomes
					// current and its bookmarks are shown; an empty cache leads to
					// router.toBookmarks() instead.
					view?.displayIssues(id, cachedIssueIdsWithTitle)
					bookmarks
				})?.let {
			view?.displayBookmarks(it)
			// Returning Unit stops the elvis from routing away when view is null and
			// displayBookmarks yields null.
			Unit
		} ?: router?.toBookmarks()
	}

	fun onBookmarkClick(bookmark: Bookmark) {
		issuesOpener.open(bookmark.articleMetaId, bookmark.chapterIndex, bookmark.chapterPosition)
	}

	override fun onDisappear() {
		getBookmarksExecutor.cancel()
	}

	override fun onAppear() {
		getBookmarksExecutor.execute(null)
	}


	companion object : KLogging()
}
