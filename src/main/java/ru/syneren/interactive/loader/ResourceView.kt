/*
 * Shows a resource in a view and clears what it shows.
 */
package ru.syneren.interactive.loader

interface ResourceView<in TResource> {
    fun display(resource: TResource)
    fun clear()
}
