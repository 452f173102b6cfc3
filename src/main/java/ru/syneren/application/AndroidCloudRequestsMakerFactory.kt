/*
 * Builds an AndroidCloudRequestsMaker for a Kodein no-argument binding, taking its dependencies
 * from the container and its context from LibraryModule.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.cloud.base.AndroidCloudRequestsMaker

class AndroidCloudRequestsMakerFactory(val outer: LibraryModule) : (NoArgSimpleBindingKodein<*>) -> AndroidCloudRequestsMaker {

    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidCloudRequestsMaker {
        // Each instance() call is resolved by the type of its constructor parameter, so the calls
        // follow the constructor's order.
        return AndroidCloudRequestsMaker(
                dk.instance(),
                dk.instance(),
                dk.instance(),
                dk.instance(),
                dk.instance(),
                dk.instance(),
                dk.instance(),
                outer.app.applicationContext
        )
    }
}
