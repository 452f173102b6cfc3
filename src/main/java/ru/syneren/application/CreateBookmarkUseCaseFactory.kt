/*
 * Builds a CreateBookmarkUseCase for a Kodein no-argument binding. invoke pulls seven
 * collaborators out of the binding's direct container, each by its class token with no tag, and
 * then hands them all to the constructor in one call.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.TimeManager
import ru.syneren.library.sources.local.CreateBookmarkUseCase
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublishersDao

/**
 * A stateless singleton, so one instance can serve as the provider function for any binding that
 * needs this use case; Kodein calls invoke each time that binding asks for a value.
 */
internal object CreateBookmarkUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> CreateBookmarkUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): CreateBookmarkUseCase {
        // The null tag selects the untagged binding for each type, so a DAO bound only under a tag
        // would not be found here.
        val bookmarksDao = receiver.dkodein.Instance(ClassTypeToken(BookmarksDao::class.java), null)
        val articlesMetaDao = receiver.dkodein.Instance(ClassTypeToken(ArticlesMetaDao::class.java), null)
        val issuesDao = receiver.dkodein.Instance(ClassTypeToken(IssuesDao::class.java), null)
        val magazinesDao = receiver.dkodein.Instance(ClassTypeToken(MagazinesDao::class.java), null)
        val publishersDao = receiver.dkodein.Instance(ClassTypeToken(PublishersDao::class.java), null)
        val napResourcesManager = receiver.dkodein.Instance(ClassTypeToken(NapResourcesManager::class.java), null)
        val timeManager = receiver.dkodein.Instance(ClassTypeToken(TimeManager::class.java), null)
        // Arguments are positional, so this order must follow the constructor's parameter order.
        return CreateBookmarkUseCase(bookmarksDao, articlesMetaDao, issuesDao, magazinesDao, publishersDao, napResourcesManager, timeManager)
    }
}
