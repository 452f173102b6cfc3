/*
 * Adapts a creator taking three loose arguments into a function that receives the
 * SimpleBindingKodein and one packed Multi3.
 */
package org.kodein.di.erased

import org.kodein.di.Multi3
import org.kodein.di.bindings.SimpleBindingKodein

// Spreads the packed arguments into the creator.
class EMultiKtMultiton2(private val creator: SimpleBindingKodein<*>.(Any?, Any?, Any?) -> Any) : (SimpleBindingKodein<*>, Multi3<*, *, *>) -> Any {
    override fun invoke(receiver: SimpleBindingKodein<*>, it: Multi3<*, *, *>): Any {
        // The creator runs with receiver as its this, and gets a1 through a3 in order.
        return receiver.creator(it.a1, it.a2, it.a3)
    }
}
