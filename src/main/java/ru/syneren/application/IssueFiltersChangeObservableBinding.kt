/*
 * Creates an IssueFiltersChangeObservable around the LibraryModule's notifyExecutor. That executor
 * is cast to Observable.NotifyExecutor, so any other type fails with a ClassCastException at
 * invoke.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.Observable
import ru.syneren.library.observables.IssueFiltersChangeObservable

internal class IssueFiltersChangeObservableBinding(val module: LibraryModule): (NoArgSimpleBindingKodein<*>) -> IssueFiltersChangeObservable {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): IssueFiltersChangeObservable {
        return IssueFiltersChangeObservable(module.notifyExecutor as Observable.NotifyExecutor)
    }
}
