/*
 * Holds one value, serves it as a ReactiveComponent property delegate and keeps a list of
 * listeners. Delegated writes notify listeners, while setDirect replaces the value silently.
 */
package ru.syneren.epub.view

import kotlin.reflect.KProperty

class ListenableImpl<T>(initialValue: T) : Listenable<T>, MutableListenable<T> {
    private var value = initialValue
    private val listeners = mutableListOf<(T) -> Unit>()

    /**
     * Listeners are never removed. With postImmediately, the new listener gets the current value
     * right away.
     */
    override fun listen(postImmediately: Boolean, onChange: (T) -> Unit) {
        listeners.run {
            add(onChange)

            if (postImmediately)
                onChange(value)
        }
    }

    override fun getValue(thisRef: ReactiveComponent<*>, property: KProperty<*>): T {
        return value
    }

    override fun setValue(thisRef: ReactiveComponent<*>, property: KProperty<*>, value: T) {
        // Uses equals, so assigning an equal value notifies no one.
        if (value != this.value) {
            this.value = value
            listeners.forEach { it(value) }
        }
    }

    override fun setDirect(value: T) {
        this.value = value
    }
}
