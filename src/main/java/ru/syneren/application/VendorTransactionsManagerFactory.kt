/*
 * Builds an AndroidVendorTransactionsManager for a Kodein no-argument binding from the app context
 * and container dependencies.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.vendor.base.AndroidVendorTransactionsManager
import ru.syneren.library.entity.ApplicationConfiguration

class VendorTransactionsManagerFactory(val outer: LibraryModule) : (NoArgSimpleBindingKodein<*>) -> AndroidVendorTransactionsManager {
    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidVendorTransactionsManager {
        // ApplicationConfiguration needs an explicit type argument because only its isFree flag is
        // passed, which leaves nothing from which to infer the binding.
        return AndroidVendorTransactionsManager(
                outer.app.applicationContext,
                dk.instance(),
                dk.instance<ApplicationConfiguration>().isFree
        )
    }
}
