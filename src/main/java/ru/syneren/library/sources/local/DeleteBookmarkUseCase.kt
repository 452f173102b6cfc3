/*
 * Deletes a bookmark by id. It first follows the bookmark to its article meta and issue, so it can
 * drop the NAP backup when the issue is interactive. It then removes the row and returns the
 * bookmark as it was read before deletion. Any missing row throws inside `async`, and the error
 * comes out through the Deferred.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.Issue
import ru.syneren.library.exceptions.ArticleMetaNotFoundException
import ru.syneren.library.exceptions.BookmarkNotFoundException
import ru.syneren.library.exceptions.IssueNotFoundException
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.sources.local.dao.IssuesDao

class DeleteBookmarkUseCase(

        private val bookmarksDao: BookmarksDao,
        private val articlesMetaDao: ArticlesMetaDao,
        private val issuesDao: IssuesDao,
        private val napResourcesManager: NapResourcesManager

):
        UseCase<Bookmark, DeleteBookmarkUseCase.Params> {

    data class Params (
            val bookmarkId: Long
    )

    override fun execute(params: Params, scope: CoroutineScope): Deferred<Bookmark> {

        return scope.async {


            // A missing bookmark throws before anything is deleted.
            val bookmark = bookmarksDao.byId(params.bookmarkId)
                    ?: throw BookmarkNotFoundException(params.bookmarkId)

            val meta = articlesMetaDao.byId(bookmark.articleMetaId)
                    ?: throw ArticleMetaNotFoundException(bookmark.articleMetaId)

            val issue = issuesDao.byId(meta.issueId)
                    ?: throw IssueNotFoundException(meta.issueId)


            // The backup is deleted before the row, so if `deleteBackupBookmark` throws, the
            // bookmark row stays in place.
            if (issue.type == Issue.Type.INTERACTIVE)
                napResourcesManager.deleteBackupBookmark(meta.id, issue.id)

            bookmarksDao.delete(bookmark.id)

            // The bookmark returned is the object loaded before `delete`, so callers still get its
            // fields after the row is gone.
            bookmark
        }
    }
}
