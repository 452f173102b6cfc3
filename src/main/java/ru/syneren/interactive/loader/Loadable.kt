/*
 * Exposes its resource holders and receives did-load and will-unload callbacks.
 */
package ru.syneren.interactive.loader

import ru.syneren.interactive.loader.holder.ResourceHolder

interface Loadable {
    val resourceHolders: List<ResourceHolder<*, *>>
    fun onDidLoad()
    fun onWillUnload()
}
