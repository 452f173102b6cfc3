/*
 * Supplies a new empty mutable list, exposed to Java callers without wildcards.
 */
package ru.syneren.interactive.view

class ListFactory {
    fun create(): List<@kotlin.jvm.JvmSuppressWildcards Any> {
        return mutableListOf()
    }
}
