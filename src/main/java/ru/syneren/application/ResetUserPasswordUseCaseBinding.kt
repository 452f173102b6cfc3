/*
 * Builds a ResetUserPasswordUseCase from the auth state observable, the Api and a
 * PasswordsHashMaker, each taken from Kodein's untagged binding for its class.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.ResetUserPasswordUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker

internal object ResetUserPasswordUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> ResetUserPasswordUseCase {
    /**
     * The expression body builds a new use case on each invocation. How often invoke runs is set
     * by the binding that uses this object.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ResetUserPasswordUseCase =
        ResetUserPasswordUseCase(
            receiver.dkodein.Instance(ClassTypeToken(AuthStateChangeObservable::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(Api::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(PasswordsHashMaker::class.java), null)
        )
}
