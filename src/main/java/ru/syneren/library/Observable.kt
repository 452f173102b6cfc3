/*
 * Observer base class in which registration and notification both run through an injected
 * executor, so the observer list is touched only inside executed actions.
 */
package ru.syneren.library

abstract class Observable<TObserver>(private val notifyExecutor: NotifyExecutor) {

    interface NotifyExecutor {
        fun execute(action: () -> Unit)
    }

    private val observers = mutableListOf<TObserver>()

    fun observe(listener: TObserver) {
        notifyExecutor.execute {
            observers.add(listener)
        }
    }

    fun notifyObservers() {
        notifyExecutor.execute {
            // Observers are notified in registration order through the subclass callback.
            observers.forEach { notifyObservers(it) }
        }
    }

    protected abstract fun notifyObservers(observer: TObserver)
}
