/*
 * Assembles a DeleteIssueUseCase from seven untagged bindings: five DAOs covering issues, issue
 * storage states, article metadata, article storage states and bookmarks, plus NapResourcesManager
 * and IssueSavedPositionHolder. All seven are fetched from the direct container first and only
 * then passed together. As a result, the use case receives every collaborator at construction.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.DeleteIssueUseCase
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao

internal object DeleteIssueUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> DeleteIssueUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): DeleteIssueUseCase {
        val issuesDao = receiver.dkodein.Instance(ClassTypeToken(IssuesDao::class.java), null)
        val issueStorageStatesDao = receiver.dkodein.Instance(ClassTypeToken(IssueStorageStatesDao::class.java), null)
        val articlesMetaDao = receiver.dkodein.Instance(ClassTypeToken(ArticlesMetaDao::class.java), null)
        val articleStorageStatesDao = receiver.dkodein.Instance(ClassTypeToken(ArticleStorageStatesDao::class.java), null)
        val bookmarksDao = receiver.dkodein.Instance(ClassTypeToken(BookmarksDao::class.java), null)
        val napResourcesManager = receiver.dkodein.Instance(ClassTypeToken(NapResourcesManager::class.java), null)
        val issueSavedPositionHolder = receiver.dkodein.Instance(ClassTypeToken(IssueSavedPositionHolder::class.java), null)

        // Each argument has its own type, but they are still matched by position, so this list
        // must mirror any change to the constructor's parameter order.
        return DeleteIssueUseCase(
            issuesDao,
            issueStorageStatesDao,
            articlesMetaDao,
            articleStorageStatesDao,
            bookmarksDao,
            napResourcesManager,
            issueSavedPositionHolder
        )
    }
}
