/*
 * Provides Kodein with a LoginUserUseCase assembled from five resolved parts: the auth state
 * observable, the Api, a PasswordsHashMaker, and the users and user-accounts DAOs.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.LoginUserUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

internal object LoginUserUseCaseBinding: (NoArgSimpleBindingKodein<*>) -> LoginUserUseCase{
    /**
     * If any of the five types has no binding, resolution throws inside invoke and no
     * LoginUserUseCase is constructed, so callers never receive a partly wired instance.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): LoginUserUseCase = LoginUserUseCase(
            authStateChangeObservable = p1.dkodein.Instance(type = ClassTypeToken(AuthStateChangeObservable::class.java)),
            api = p1.dkodein.Instance(type = ClassTypeToken(Api::class.java)),
            passwordsHashMaker = p1.dkodein.Instance(type = ClassTypeToken(PasswordsHashMaker::class.java)),
            usersDao = p1.dkodein.Instance(type = ClassTypeToken(UsersDao::class.java)),
            userAccountsDao = p1.dkodein.Instance(type = ClassTypeToken(UserAccountsDao::class.java)))
}
