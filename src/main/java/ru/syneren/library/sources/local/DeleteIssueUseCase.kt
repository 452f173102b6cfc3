/*
 * Deletes a locally stored issue in a coroutine started in the caller's scope, and the Deferred
 * yields the issue's id. It loads the issue and its article metadata, removes bookmarks for EPUB
 * issues only, deletes each article's resources, and then marks every article and the issue as
 * neither stored nor synchronized. If that issue is the one currently open, it also clears the
 * saved reading position. The steps run one after another in this order.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.Position
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.IssueStorageState
import ru.syneren.library.exceptions.IssueNotFoundException
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao

class DeleteIssueUseCase(
    private val issuesDao: IssuesDao,
    private val issueStorageStatesDao: IssueStorageStatesDao,
    private val articlesMetaDao: ArticlesMetaDao,
    private val articleStorageStatesDao: ArticleStorageStatesDao,
    private val bookmarksDao: BookmarksDao,
    private val napResourcesManager: NapResourcesManager,
    private val issueSavedPositionHolder: IssueSavedPositionHolder
) : UseCase<Long, DeleteIssueUseCase.Params> {

    /**
     * Wraps the id of the issue to delete.
     */
    data class Params(val issueId: Long)

    override fun execute(params: Params, scope: CoroutineScope): Deferred<Long> {
        return scope.async {
            // A missing issue fails the Deferred with IssueNotFoundException before anything is
            // deleted or changed, so the caller sees the exception on await.
            val issue = issuesDao.byId(params.issueId) ?: throw IssueNotFoundException(params.issueId)

            // The article list is read once here and drives both resource deletion and the state
            // updates below; for an issue with no articles, no resources are deleted and an empty
            // list is saved.
            val articles = articlesMetaDao.byIssueId(issue.id)

            // Bookmarks are removed only for EPUB issues; other issue types keep theirs.
            if (issue.type == Issue.Type.EPUB) {
                bookmarksDao.deleteAllByIssue(issue.id)
            }

            // Resources are deleted per article, keyed by both the article id and the issue id.
            articles.forEach { articleMeta ->
                napResourcesManager.deleteResources(articleMeta.id, issue.id)
            }

            articleStorageStatesDao.save(articles.map {
                // Each article's existing state is copied, so only the storage and synchronized
                // flags are cleared and other fields are kept.
                articleStorageStatesDao.byArticleMetaId(it.id).copy(
                    isStorage = false,
                    isSynchronized = false
                )
            })

            // Built from scratch rather than copied: the issue is neither stored nor synchronized.
            issueStorageStatesDao.save(
                IssueStorageState(
                    issueId = issue.id,
                    isStorage = false,
                    isSynchronized = false
                )
            )

            // Reset the saved reading position if the deleted issue is the one currently open
            if (issueSavedPositionHolder.openedIssueId == issue.id) {
                // The position stored for this issue is reset to Position(0, 0), and openedIssueId
                // is cleared so no deleted issue stays marked as open.
                issueSavedPositionHolder.position.set(issue.id, Position(0, 0))
                issueSavedPositionHolder.openedIssueId = null
            }

            // The Deferred completes with the id of the loaded issue.
            issue.id
        }
    }
}
