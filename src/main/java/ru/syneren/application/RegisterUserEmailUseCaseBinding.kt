/*
 * Wires RegisterUserEmailUseCase for Kodein from the auth state observable, the Api, the users and
 * user-accounts DAOs and a PasswordsHashMaker. This is the same set of types the LoginUserUseCase
 * binding resolves.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.RegisterUserEmailUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

internal object RegisterUserEmailUseCaseBinding: (NoArgSimpleBindingKodein<*>) -> RegisterUserEmailUseCase{
    /**
     * The hash maker is passed last here but third in the login binding. Because the arguments are
     * named, this changes only the order of container lookups, not which parameter receives which
     * instance.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): RegisterUserEmailUseCase = RegisterUserEmailUseCase(
            authStateChangeObservable = p1.dkodein.Instance(type = ClassTypeToken(AuthStateChangeObservable::class.java)),
            api = p1.dkodein.Instance(type = ClassTypeToken(Api::class.java)),
            usersDao = p1.dkodein.Instance(type = ClassTypeToken(UsersDao::class.java)),
            userAccountsDao = p1.dkodein.Instance(type = ClassTypeToken(UserAccountsDao::class.java)),
            passwordsHashMaker = p1.dkodein.Instance(type = ClassTypeToken(PasswordsHashMaker::class.java)))
}
