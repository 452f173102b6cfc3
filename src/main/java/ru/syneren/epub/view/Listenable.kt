/*
 * Read-only property delegate for ReactiveComponent that also accepts change subscriptions.
 */
package ru.syneren.epub.view

import kotlin.properties.ReadOnlyProperty

interface Listenable<T> : ReadOnlyProperty<ReactiveComponent<*>, T> {
    fun listen(postImmediately: Boolean = true, onChange: (T) -> Unit)
}
