/*
 * Builds an AndroidLinksOpener for a Kodein binding, giving it the
 * ApplicationConfigurationProvider resolved from the same container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.cloud.base.AndroidLinksOpener
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider

object AndroidLinksOpenerCreator : (NoArgSimpleBindingKodein<*>)->AndroidLinksOpener {
    /**
     * The receiver must also be DKodeinAware to reach dkodein; otherwise the cast throws
     * ClassCastException before any lookup runs.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidLinksOpener =
            AndroidLinksOpener((receiver as DKodeinAware).dkodein
                    .Instance(ClassTypeToken(ApplicationConfigurationProvider::class.java), null))
}
