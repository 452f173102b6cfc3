/*
 * Builds the NappubCache rooted in the application's cache directory, read through the given
 * DiModuleSetup when invoked.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.epub.epub.NappubCache

internal class NappubCacheFactory(private val outer: DiModuleSetup) : (NoArgSimpleBindingKodein<*>) -> NappubCache {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): NappubCache =
        NappubCache(outer.app.cacheDir)
}
