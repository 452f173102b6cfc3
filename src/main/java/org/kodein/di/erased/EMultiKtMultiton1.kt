/*
 * Adapts a creator taking two loose arguments into a function that receives the
 * SimpleBindingKodein and one packed Multi2.
 */
package org.kodein.di.erased

import org.kodein.di.Multi2
import org.kodein.di.bindings.SimpleBindingKodein

// Spreads the packed arguments into the creator.
class EMultiKtMultiton1(private val creator: SimpleBindingKodein<*>.(Any?, Any?) -> Any) : (SimpleBindingKodein<*>, Multi2<*, *>) -> Any {
    override fun invoke(receiver: SimpleBindingKodein<*>, it: Multi2<*, *>): Any {
        // The creator runs with receiver as its this, and gets a1 then a2.
        return receiver.creator(it.a1, it.a2)
    }
}
