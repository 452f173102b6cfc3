/*
 * Creates a GetMagazinesUseCase from the PublisherUsersDao, PublishersDao, MagazinesDao and
 * ApplicationConfigurationProvider bound in the container, each fetched by class token with a null
 * tag. The receiver must implement DKodeinAware, or the cast throws before any lookup; the four
 * lookups then run in argument order, and a missing binding for any of them aborts construction.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.GetMagazinesUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.PublishersDao

internal object GetMagazinesUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> GetMagazinesUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): GetMagazinesUseCase {
        val aware = receiver as DKodeinAware
        return GetMagazinesUseCase(
                aware.dkodein.Instance(ClassTypeToken(PublisherUsersDao::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(PublishersDao::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(MagazinesDao::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(ApplicationConfigurationProvider::class.java), null))
    }
}
