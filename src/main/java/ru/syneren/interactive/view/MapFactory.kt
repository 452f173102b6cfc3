/*
 * Builds a Map from key-value pairs; for duplicate keys, the last pair wins.
 */
package ru.syneren.interactive.view

class MapFactory {
    fun create(entries: List<Pair<Any, Any>>): @JvmSuppressWildcards Map<Any, Any> {
        return entries.toMap()
    }
}
