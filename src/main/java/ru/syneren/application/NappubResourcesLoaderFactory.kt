/*
 * Kodein binding function that builds a NappubResourcesLoader, resolving both of its constructor
 * arguments from the container by their inferred types.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.epub.epub.NappubResourcesLoader

internal object NappubResourcesLoaderFactory : (NoArgSimpleBindingKodein<*>) -> NappubResourcesLoader {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): NappubResourcesLoader =
        NappubResourcesLoader(receiver.instance(), receiver.instance())
}
