/*
 * Creates or re-saves a bookmark for an article by walking the article meta to its issue, magazine
 * and publisher, then copying their ids and issue texts into the bookmark. All work runs inside
 * one `async` block on the caller's scope. A missing link at any step throws, and that exception
 * comes out through the returned Deferred. Interactive issues also have a bookmark backup made
 * through `NapResourcesManager` before the row is saved.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.TimeManager
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.INCREMENT_ID
import ru.syneren.library.entity.Issue
import ru.syneren.library.exceptions.ArticleMetaNotFoundException
import ru.syneren.library.exceptions.CurrentMagazineUndefinedException
import ru.syneren.library.exceptions.IssueNotFoundException
import ru.syneren.library.exceptions.PublisherNotFoundException
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublishersDao

class CreateBookmarkUseCase(
        private val bookmarksDao: BookmarksDao,
        private val articlesMetaDao: ArticlesMetaDao,
        private val issuesDao: IssuesDao,
        private val magazinesDao: MagazinesDao,
        private val publishersDao: PublishersDao,
        private val napResourcesManager: NapResourcesManager,
        private val timeManager: TimeManager
):
        UseCase<Bookmark, CreateBookmarkUseCase.Params> {

    /**
     * Only `articleMetaId` and `position` are required. A null `title` or `description` falls back
     * to the article meta's value, and a null `bookmarkId` becomes `INCREMENT_ID`.
     */
    data class Params(
            val articleMetaId: Long,
            val position: Double,
            val description: String? = null,
            val sectionPosition: Int = 0,
            val title: String? = null,
            val selectionText: String? = null,
            val selectedSymbolsCount: Int = 0,
            val backgroundColor: Bookmark.SelectionColor? = null,
            val bookmarkId: Long? = null
    )


    /**
     * The lookups run in order (article meta, issue, magazine, publisher) because each needs an id
     * read from the previous row, so the first missing row decides which exception is thrown.
     */
    override fun execute(params: Params, scope: CoroutineScope): Deferred<Bookmark> {

        return scope.async {

            val articleMeta = articlesMetaDao.byId(params.articleMetaId)
                    ?: throw ArticleMetaNotFoundException(params.articleMetaId)

            val issue = issuesDao.byId(articleMeta.issueId)
                    ?: throw IssueNotFoundException(articleMeta.issueId)

            // Unlike the other lookups, a missing magazine throws an exception that carries no id.
            val magazine = magazinesDao.byId(issue.magazineId)
                    ?: throw CurrentMagazineUndefinedException()

            val publisher = publishersDao.byId(magazine.publisherId)
                    ?: throw PublisherNotFoundException(magazine.publisherId)


            // The backup runs before `save`, so if saving fails afterwards the backup has still
            // been made.
            if (issue.type == Issue.Type.INTERACTIVE) {
                napResourcesManager.backupBookmark(articleMeta.id, issue.id)
            }

            // Fields are built with `?:`, so only null falls back. For example, a params title
            // "Notes" is kept, while a null title takes the article meta's title.
            val bookmark = Bookmark(
                    id = params.bookmarkId?:INCREMENT_ID,
                    title = params.title?:articleMeta.title,
                    publisherId = publisher.id,
                    magazineId = magazine.id,
                    issueId = issue.id,
                    articleMetaId = articleMeta.id,
                    issueTitle = issue.title,
                    issueDescription = issue.description,
                    description = params.description?:articleMeta.description,
                    chapterPosition = params.position,
                    chapterIndex = params.sectionPosition,

                    createTime = timeManager.now(),

                    selectionText = params.selectionText,
                    selectedSymbolsCount = params.selectedSymbolsCount,
                    backgroundColor = params.backgroundColor
            )

            bookmarksDao.save(bookmark)

            // The result is read back from the store as the last entry of `all()`, not taken from
            // the locally built object.
            bookmarksDao.all().last()
        }
    }
}
