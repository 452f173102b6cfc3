/*
 * Creates an AuthStateChangeObservable around the LibraryModule's notifyExecutor. That executor is
 * cast to Observable.NotifyExecutor, so any other type fails with a ClassCastException when invoke
 * runs.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.Observable
import ru.syneren.library.observables.AuthStateChangeObservable

internal class AuthStateChangeObservableBinding(val module: LibraryModule): (NoArgSimpleBindingKodein<*>) -> AuthStateChangeObservable {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): AuthStateChangeObservable {
        return AuthStateChangeObservable(module.notifyExecutor as Observable.NotifyExecutor)
    }
}
