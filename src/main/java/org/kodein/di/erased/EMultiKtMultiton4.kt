/*
 * Adapts a creator taking five loose arguments into a function that receives the
 * SimpleBindingKodein and one packed Multi5.
 */
package org.kodein.di.erased

import org.kodein.di.Multi5
import org.kodein.di.bindings.SimpleBindingKodein

// Spreads the packed arguments into the creator.
class EMultiKtMultiton4(private val creator: SimpleBindingKodein<*>.(Any?, Any?, Any?, Any?, Any?) -> Any) : (SimpleBindingKodein<*>, Multi5<*, *, *, *, *>) -> Any {
    override fun invoke(receiver: SimpleBindingKodein<*>, it: Multi5<*, *, *, *, *>): Any {
        // The creator runs with receiver as its this, and gets a1 through a5 in order, so argument
        // order must match.
        return receiver.creator(it.a1, it.a2, it.a3, it.a4, it.a5)
    }
}
