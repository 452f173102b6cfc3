/*
 * Binds the isShowed flag of one SliderUI as a mutable property reference, with its name, owner
 * and boolean getter signature.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class SliderShowedRef (ui: SliderUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as SliderUI ).isShowed
    }
    /**
     * A null or non-Boolean argument makes the cast throw.
     */
    override fun set(aValue: Any?) {
        (receiver as SliderUI ).isShowed = aValue as Boolean
    }

    override val name: String
        get() = "isShowed"
    override fun getOwner(): KDeclarationContainer = SliderUI::class
    override fun getSignature(): String = "isShowed()Z"
}
