/*
 * Builds a DeleteBookmarkUseCase from four untagged bindings resolved in the receiver's direct
 * container: BookmarksDao, ArticlesMetaDao, IssuesDao and NapResourcesManager.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.DeleteBookmarkUseCase
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.sources.local.dao.IssuesDao

internal object DeleteBookmarkUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> DeleteBookmarkUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): DeleteBookmarkUseCase {
        // Direct lookups resolve immediately rather than lazily, so a missing binding fails while
        // the use case is being built, not when it later runs.
        val bookmarksDao = receiver.dkodein.Instance(ClassTypeToken(BookmarksDao::class.java), null)
        val articlesMetaDao = receiver.dkodein.Instance(ClassTypeToken(ArticlesMetaDao::class.java), null)
        val issuesDao = receiver.dkodein.Instance(ClassTypeToken(IssuesDao::class.java), null)
        val napResourcesManager = receiver.dkodein.Instance(ClassTypeToken(NapResourcesManager::class.java), null)
        return DeleteBookmarkUseCase(bookmarksDao, articlesMetaDao, issuesDao, napResourcesManager)
    }
}
