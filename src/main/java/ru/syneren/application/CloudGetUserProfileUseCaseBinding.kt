/*
 * Supplies Kodein with a CloudGetUserProfileUseCase whose four constructor inputs come from the
 * same container by class token.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.aggregate.CloudGetUserProfileUseCase
import ru.syneren.library.sources.cloud.CloudGetUserUseCase
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.local.dao.UsersDao

internal object CloudGetUserProfileUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> CloudGetUserProfileUseCase {
    /**
     * Each Instance call asks for the untagged binding of that exact class. If a type was bound
     * only under a tag, the lookup fails when invoke runs.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): CloudGetUserProfileUseCase =
        CloudGetUserProfileUseCase(
            receiver.dkodein.Instance(ClassTypeToken(CloudGetUserUseCase::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(ProductsDao::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(TransactionsDao::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(UsersDao::class.java), null)
        )
}
