/*
 * Binds the isSearchShowed flag of one NappubBookUI as a mutable property reference whose get
 * reads the flag and whose set writes it.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class NappubBookSearchShowedRef (ui: NappubBookUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as NappubBookUI ).isSearchShowed
    }
    /**
     * The flag can only be set to a non-null Boolean; other values make the cast throw.
     */
    override fun set(aValue: Any?) {
        (receiver as NappubBookUI ).isSearchShowed = aValue as Boolean
    }

    override val name: String
        get() = "isSearchShowed"
    override fun getOwner(): KDeclarationContainer = NappubBookUI::class
    override fun getSignature(): String = "isSearchShowed()Z"
}
