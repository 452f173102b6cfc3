/*
 * A stateless binding object: each invoke call creates a fresh AndroidPushTokenHolder, so any
 * sharing depends on how the binding is registered.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.android.sources.resources.base.AndroidPushTokenHolder

internal object AndroidPushTokenHolderBinding: (NoArgSimpleBindingKodein<*>) -> AndroidPushTokenHolder{
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): AndroidPushTokenHolder {
        return AndroidPushTokenHolder()
    }
}
