/*
 * Observable for auth state changes; the override delivers each notification as a no-argument
 * onAuthStateChange call on the given observer.
 */
package ru.syneren.library.observables

import ru.syneren.library.Observable

class AuthStateChangeObservable(notifyExecutor: NotifyExecutor) :
    Observable<AuthStateChangeObservable.Observer>(notifyExecutor) {

    interface Observer{ fun onAuthStateChange()}

    override fun notifyObservers(observer: Observer) = observer.onAuthStateChange()
}
