/*
 * Loads bookmarks for the magazines returned by GetMagazinesUseCase and attaches each bookmark's
 * issue preview. It then orders the result by the rule currently held in BookmarksSortRuleHolder.
 * Data flows from magazines to bookmarks to previews within one async block. Issues are fetched
 * only when sorting by publish date needs them.
 */
package ru.syneren.library.sources.aggregate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.aggregate.BookmarkWithPreview
import ru.syneren.library.execute
import ru.syneren.library.sources.local.GetMagazinesUseCase
import ru.syneren.library.sources.local.base.BookmarksSortRuleHolder
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.PreviewsDao

class GetBookmarksWithPreviewUseCase(
    private val bookmarksDao: BookmarksDao,
    private val previewsDao: PreviewsDao,
    private val issuesDao: IssuesDao,
    private val bookmarksSortRuleHolder: BookmarksSortRuleHolder,
    private val getMagazinesUseCase: GetMagazinesUseCase
) : UseCase<List<BookmarkWithPreview>, Nothing?> {

    override fun execute(
        params: Nothing?,
        scope: CoroutineScope
    ): Deferred<List<BookmarkWithPreview>> = scope.async {
        val magazines: List<Magazine> = getMagazinesUseCase.execute(scope).await()
        val magazineIds = magazines.map { it.id }
        val bookmarks = bookmarksDao.byMagazineIds(magazineIds)
        val issueIds = bookmarks.map { it.issueId }
        val previews = previewsDao.allByIssueIds(issueIds)
        // associateBy keeps the last preview for each issueId, so duplicate previews collapse to
        // one, and a bookmark whose issue has no preview gets null.
        val previewsMap = previews.associateBy { it.issueId }
        val bookmarksWithPreview = bookmarks.map { BookmarkWithPreview(it, previewsMap[it.issueId]) }
        // The rule is read once per execution, so a later change in the holder affects only later
        // calls.
        val order = bookmarksSortRuleHolder.sortRule
        when (order) {
            Bookmark.SortRule.BY_CREATE_DATE -> {
                // The list stays in the order the DAO returned it; no sort is applied here.
                bookmarksWithPreview
            }
            Bookmark.SortRule.BY_ISSUE_PUBLISH_DATE -> {
                val itemsMap = issuesDao.byIds(issueIds).associateBy { it.id }
                // sortedBy is stable and puts null keys first. Bookmarks whose issue is missing
                // from the DAO result come before dated ones, and equal publish times keep their
                // original order.
                val sortedBookmarksWithPreview = bookmarksWithPreview.sortedBy { bookmarkWithPreview ->
                    itemsMap[bookmarkWithPreview.bookmark.issueId]?.publishTime
                }
                sortedBookmarksWithPreview
            }
        }
    }
}
