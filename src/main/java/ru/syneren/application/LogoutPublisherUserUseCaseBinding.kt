/*
 * Supplies a Kodein binding body that builds a LogoutPublisherUserUseCase from the untagged
 * publisher-users DAO, magazines DAO and application configuration provider, read from the
 * receiver's direct container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.local.LogoutPublisherUserUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao

object LogoutPublisherUserUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> LogoutPublisherUserUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LogoutPublisherUserUseCase {
        // All three are fetched when this factory runs, so a missing binding for any of them fails
        // this construction rather than a later call on the use case.
        return LogoutPublisherUserUseCase(
            receiver.dkodein.Instance(
                ClassTypeToken(PublisherUsersDao::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(MagazinesDao::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(ApplicationConfigurationProvider::class.java), null
            )
        )
    }
}
