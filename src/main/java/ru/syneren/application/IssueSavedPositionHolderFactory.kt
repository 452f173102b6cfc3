/*
 * Supplies a new AndroidIssueSavedPositionHolder to a Kodein no-argument binding; it takes no
 * constructor arguments, so nothing is read from the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.base.AndroidIssueSavedPositionHolder

object IssueSavedPositionHolderFactory : (NoArgSimpleBindingKodein<*>) -> AndroidIssueSavedPositionHolder {
    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidIssueSavedPositionHolder {
        return AndroidIssueSavedPositionHolder()
    }
}
