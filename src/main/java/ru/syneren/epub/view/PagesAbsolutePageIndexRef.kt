/*
 * Mutable reference to absolutePageIndex on one PagesUI, which carries that property's name,
 * owning class and int getter signature.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer
import ru.syneren.epub.view.content.PagesUI

internal class PagesAbsolutePageIndexRef (ui: PagesUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as PagesUI ).absolutePageIndex
    }
    /**
     * Accepts any Number and converts it with toInt, so 12.9 is stored as 12 and an oversized Long
     * wraps; null or a non-number throws.
     */
    override fun set(aValue: Any?) {
        (receiver as PagesUI ).absolutePageIndex = (aValue as Number).toInt()
    }

    override val name: String
        get() = "absolutePageIndex"
    override fun getOwner(): KDeclarationContainer = PagesUI::class
    override fun getSignature(): String = "getAbsolutePageIndex()I"
}
