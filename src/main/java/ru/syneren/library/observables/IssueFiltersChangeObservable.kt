/*
 * Observable for issue filter changes; the override delivers each notification as a no-argument
 * onIssueFiltersChange call on the given observer.
 */
package ru.syneren.library.observables

import ru.syneren.library.Observable

class IssueFiltersChangeObservable(notifyExecutor: NotifyExecutor) :
    Observable<IssueFiltersChangeObservable.Observer>(notifyExecutor) {

    interface Observer{ fun onIssueFiltersChange()}

    override fun notifyObservers(observer: Observer) = observer.onIssueFiltersChange()
}
