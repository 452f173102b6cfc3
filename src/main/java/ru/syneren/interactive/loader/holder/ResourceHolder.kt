/*
 * Contract for one resource's lifecycle: load with flags, estimate memory, unload, then read the
 * loaded value.
 */
package ru.syneren.interactive.loader.holder

import ru.syneren.napint.common.resources.ResourceInfo

interface ResourceHolder<out TResourceInfo : ResourceInfo, out TResource> {
    val resourceInfo: TResourceInfo

    suspend fun load(flags: Int)

    fun memorySize(flags: Int): Long

    fun unload()

    fun get(): TResource?
}
