/*
 * Adds delegated writes to Listenable, plus setDirect for assigning by call.
 */
package ru.syneren.epub.view

import kotlin.properties.ReadWriteProperty

interface MutableListenable<T> : Listenable<T>, ReadWriteProperty<ReactiveComponent<*>, T> {
    fun setDirect(value: T)
}
