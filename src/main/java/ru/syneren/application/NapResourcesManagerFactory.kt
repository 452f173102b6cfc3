/*
 * Builds an AndroidNapResourcesManager for a Kodein no-argument binding by combining two
 * container-resolved dependencies with a directory from the LibraryModule's application.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.local.base.AndroidNapResourcesManager

class NapResourcesManagerFactory(val outer: LibraryModule) : (NoArgSimpleBindingKodein<*>) -> AndroidNapResourcesManager {

    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidNapResourcesManager {
        // The third argument is the app's private internal files directory from Context.filesDir,
        // read on every invocation.
        return AndroidNapResourcesManager(dk.instance(), dk.instance(), outer.app.applicationContext.filesDir)
    }

}
