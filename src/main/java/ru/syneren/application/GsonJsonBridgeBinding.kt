/*
 * Hands back the LibraryModule's jsonWrappersBridge instead of constructing a GsonJsonBridge, so
 * the object returned is whatever that module property yields.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.napint.json.gson.GsonJsonBridge

internal class GsonJsonBridgeBinding(val module: LibraryModule) : (NoArgSimpleBindingKodein<*>) -> GsonJsonBridge {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): GsonJsonBridge {
        return module.jsonWrappersBridge
    }
}
