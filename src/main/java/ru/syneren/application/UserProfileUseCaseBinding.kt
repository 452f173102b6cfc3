/*
 * Supplies a Kodein binding body that builds a LocalGetUserProfileUseCase from another use case
 * plus three DAOs, all resolved untagged from the container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.aggregate.LocalGetUserProfileUseCase
import ru.syneren.library.sources.local.LocalGetUserUseCase
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.local.dao.UsersDao

object UserProfileUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> LocalGetUserProfileUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LocalGetUserProfileUseCase {
        // The LocalGetUserUseCase argument is itself a container binding, so resolving this use
        // case also resolves that binding and its own dependencies before the profile use case
        // exists.
        return LocalGetUserProfileUseCase(
            receiver.dkodein.Instance(
                ClassTypeToken(LocalGetUserUseCase::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(ProductsDao::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(TransactionsDao::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(UsersDao::class.java), null
            )
        )
    }
}
