/*
 * Assigns a property only when the value differs; a read that throws counts as true.
 */
package ru.syneren.epub.view

import kotlin.reflect.KMutableProperty0

internal fun <T> KMutableProperty0<T>.setIfNeeded(value: T) {
    val currentValue = try {
        get()
    } catch (e: Exception) {
        true
    }

    if (currentValue != value) {
        set(value)
    }
}
