/*
 * Builds a LogoutUserUseCase for Kodein. Alongside the auth state observable, the Api and the two
 * user DAOs, it pulls in a SocialLogouter from the container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.SocialLogouter
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.LogoutUserUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

internal object LogoutUserUseCaseBinding: (NoArgSimpleBindingKodein<*>) -> LogoutUserUseCase{
    /**
     * SocialLogouter is resolved last, after both DAOs. Like the others, it must be bound in the
     * same container, or invoke fails whenever this use case is requested.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): LogoutUserUseCase = LogoutUserUseCase(
            authStateChangeObservable = p1.dkodein.Instance(type = ClassTypeToken(AuthStateChangeObservable::class.java)),
            api = p1.dkodein.Instance(type = ClassTypeToken(Api::class.java)),
            usersDao = p1.dkodein.Instance(type = ClassTypeToken(UsersDao::class.java)),
            userAccountsDao = p1.dkodein.Instance(type = ClassTypeToken(UserAccountsDao::class.java)),
            socialLogouter = p1.dkodein.Instance(type = ClassTypeToken(SocialLogouter::class.java)))
}
