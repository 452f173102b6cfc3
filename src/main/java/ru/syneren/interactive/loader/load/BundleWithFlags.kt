/*
 * Pairs a resources bundle with its load flags and priority.
 */
package ru.syneren.interactive.loader.load

import ru.syneren.interactive.loader.LoadPriority
import ru.syneren.interactive.loader.ResourcesBundle

data class BundleWithFlags(
    val bundle: ResourcesBundle,
    val flags: Int,
    val priority: LoadPriority
)
