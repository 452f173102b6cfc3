/*
 * Builds a RegisterUserSocialUseCase for Kodein from the auth state observable, the Api, and the
 * users and user accounts DAOs.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.RegisterUserSocialUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

internal object RegisterUserSocialUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> RegisterUserSocialUseCase {
    /**
     * The password reset binding also resolves AuthStateChangeObservable and Api, so both objects
     * need those two types bound without a tag.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): RegisterUserSocialUseCase =
        RegisterUserSocialUseCase(
            receiver.dkodein.Instance(ClassTypeToken(AuthStateChangeObservable::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(Api::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(UsersDao::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(UserAccountsDao::class.java), null)
        )
}
