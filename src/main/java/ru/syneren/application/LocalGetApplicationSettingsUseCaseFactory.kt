/*
 * Produces a LocalGetApplicationSettingsUseCase by resolving seven untagged bindings from the
 * receiver's direct container. These are an auth-state observable, four DAOs for settings,
 * publishers, publisher users and magazines, and the application resources and configuration
 * providers. Every lookup happens inside invoke, so the use case gets whatever instances the
 * container's bindings yield at that moment.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.local.LocalGetApplicationSettingsUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.ApplicationSettingsDao
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.PublishersDao
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

internal object LocalGetApplicationSettingsUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> LocalGetApplicationSettingsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetApplicationSettingsUseCase {
        // Lookups run one after another. If any type is unbound, the lookups before it have
        // already run and the use case is never built.
        val authStateChangeObservable = receiver.dkodein.Instance(ClassTypeToken(AuthStateChangeObservable::class.java), null)
        val applicationSettingsDao = receiver.dkodein.Instance(ClassTypeToken(ApplicationSettingsDao::class.java), null)
        val publishersDao = receiver.dkodein.Instance(ClassTypeToken(PublishersDao::class.java), null)
        val publisherUsersDao = receiver.dkodein.Instance(ClassTypeToken(PublisherUsersDao::class.java), null)
        val magazinesDao = receiver.dkodein.Instance(ClassTypeToken(MagazinesDao::class.java), null)
        // Both providers are fetched by these exact class tokens. An implementation bound only
        // under a subtype or a tag would not match.
        val resourcesProvider = receiver.dkodein.Instance(ClassTypeToken(ApplicationResourcesProvider::class.java), null)
        val configurationProvider = receiver.dkodein.Instance(ClassTypeToken(ApplicationConfigurationProvider::class.java), null)
        // All seven values are passed positionally in the order the constructor declares them.
        return LocalGetApplicationSettingsUseCase(
            authStateChangeObservable,
            applicationSettingsDao,
            publishersDao,
            publisherUsersDao,
            magazinesDao,
            resourcesProvider,
            configurationProvider
        )
    }
}
