/*
 * Gives read and write access to isAbsolutePageShowed on one NappubBookUI through a property
 * reference that also carries the property's name, owner and getter signature.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class NappubBookAbsolutePageShowedRef (ui: NappubBookUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as NappubBookUI ).isAbsolutePageShowed
    }
    /**
     * The Boolean cast throws on null or a non-Boolean value, so the flag is only ever set to true
     * or false.
     */
    override fun set(aValue: Any?) {
        (receiver as NappubBookUI ).isAbsolutePageShowed = aValue as Boolean
    }

    override val name: String
        get() = "isAbsolutePageShowed"
    override fun getOwner(): KDeclarationContainer = NappubBookUI::class
    override fun getSignature(): String = "isAbsolutePageShowed()Z"
}
