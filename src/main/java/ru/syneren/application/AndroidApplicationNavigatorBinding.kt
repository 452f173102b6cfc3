/*
 * Supplies an AndroidApplicationNavigator to the Kodein container. It passes the navigator one
 * dependency resolved from the container, with the type inferred from the constructor parameter.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.AndroidApplicationNavigator

object AndroidApplicationNavigatorBinding : (NoArgSimpleBindingKodein<*>) -> AndroidApplicationNavigator {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidApplicationNavigator {
        return AndroidApplicationNavigator(receiver.instance())
    }
}
