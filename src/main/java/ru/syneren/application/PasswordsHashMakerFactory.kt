/*
 * Supplies an AndroidPasswordsHashMaker to a Kodein no-argument binding; each of its three
 * constructor arguments is looked up in the container by its parameter's type, in constructor
 * order.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.cloud.base.AndroidPasswordsHashMaker

object PasswordsHashMakerFactory : (NoArgSimpleBindingKodein<*>) -> AndroidPasswordsHashMaker {
    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidPasswordsHashMaker {
        return AndroidPasswordsHashMaker(dk.instance(), dk.instance(), dk.instance())
    }
}
