/*
 * Bound, mutable reference to absolutePageIndex of one NappubBookUI, which reports that property's
 * name, owning class and int getter signature.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class NappubBookAbsolutePageIndexRef (ui: NappubBookUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as NappubBookUI ).absolutePageIndex
    }
    /**
     * Any Number is accepted and narrowed with toInt, so 3.7 becomes 3 and a Long beyond the Int
     * range wraps. Null or a non-number throws.
     */
    override fun set(aValue: Any?) {
        (receiver as NappubBookUI ).absolutePageIndex = (aValue as Number).toInt()
    }

    override val name: String
        get() = "absolutePageIndex"
    override fun getOwner(): KDeclarationContainer = NappubBookUI::class
    override fun getSignature(): String = "getAbsolutePageIndex()I"
}
