/*
 * Constructs a LogoutUserAccountUseCase for Kodein from the auth state observable, the Api, and
 * the users and user-accounts DAOs.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.LogoutUserAccountUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

internal object LogoutUserAccountUseCaseBinding: (NoArgSimpleBindingKodein<*>) -> LogoutUserAccountUseCase{
    /**
     * These four lookups are the same ones the LogoutUserUseCase binding makes before it adds a
     * SocialLogouter, so rebinding any shared type affects both use cases.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): LogoutUserAccountUseCase = LogoutUserAccountUseCase(
            authStateChangeObservable = p1.dkodein.Instance(type = ClassTypeToken(AuthStateChangeObservable::class.java)),
            api = p1.dkodein.Instance(type = ClassTypeToken(Api::class.java)),
            usersDao = p1.dkodein.Instance(type = ClassTypeToken(UsersDao::class.java)),
            userAccountsDao = p1.dkodein.Instance(type = ClassTypeToken(UserAccountsDao::class.java)))
}
