/*
 * Creates the CloudGetUserUseCase for Kodein, handing it the Api together with the users and
 * user-accounts DAOs from the container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.cloud.CloudGetUserUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

internal object CloudGetUserUseCaseBinding: (NoArgSimpleBindingKodein<*>) -> CloudGetUserUseCase{
    /**
     * Nothing is cached here: every call to invoke resolves the three dependencies again and
     * constructs a new use case, so sharing depends on how this function is bound.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): CloudGetUserUseCase = CloudGetUserUseCase(
            api = p1.dkodein.Instance(type = ClassTypeToken(Api::class.java)),
            usersDao = p1.dkodein.Instance(type = ClassTypeToken(UsersDao::class.java)),
            userAccountsDao = p1.dkodein.Instance(type = ClassTypeToken(UserAccountsDao::class.java)))
}
