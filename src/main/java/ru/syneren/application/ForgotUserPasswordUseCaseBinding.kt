/*
 * Wires a ForgotUserPasswordUseCase with the auth state observable and the Api, both resolved from
 * Kodein when the binding is invoked.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.ForgotUserPasswordUseCase
import ru.syneren.library.sources.cloud.base.Api

internal object ForgotUserPasswordUseCaseBinding: (NoArgSimpleBindingKodein<*>) -> ForgotUserPasswordUseCase{
    /**
     * The observable is resolved first and then the Api, in the order the named arguments are
     * written.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): ForgotUserPasswordUseCase = ForgotUserPasswordUseCase(
            authStateChangeObservable = p1.dkodein.Instance(type = ClassTypeToken(AuthStateChangeObservable::class.java)),
            api = p1.dkodein.Instance(type = ClassTypeToken(Api::class.java)))
}
