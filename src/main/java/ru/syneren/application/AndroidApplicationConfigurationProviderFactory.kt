/*
 * Creates the Android configuration provider, taking the JSON bridge and parser from the container
 * and the default configuration JSON from the enclosing LibraryModule.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.local.dao.AndroidApplicationConfigurationProvider

internal class AndroidApplicationConfigurationProviderFactory(
    private val outer: LibraryModule
) : (NoArgSimpleBindingKodein<*>) -> AndroidApplicationConfigurationProvider {
    /**
     * The module property is read on every invoke, so the provider gets whatever JSON the module
     * holds at that moment.
     */
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): AndroidApplicationConfigurationProvider =
        AndroidApplicationConfigurationProvider(
            jsonWrappersBridge = kodein.instance(),
            defaultApplicationConfigurationJson = outer.applicationConfigurationJson,
            applicationConfigurationParser = kodein.instance()
        )
}
