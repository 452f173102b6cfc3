/*
 * Wraps isBookmarkButtonFull of one NappubBookUI as a mutable property reference, so callers
 * holding only the reference can read or toggle that flag.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class NappubBookBookmarkButtonFullRef (ui: NappubBookUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as NappubBookUI ).isBookmarkButtonFull
    }
    /**
     * A null or non-Boolean argument makes the cast throw, and the UI field is then left
     * unchanged.
     */
    override fun set(aValue: Any?) {
        (receiver as NappubBookUI ).isBookmarkButtonFull = aValue as Boolean
    }

    override val name: String
        get() = "isBookmarkButtonFull"
    override fun getOwner(): KDeclarationContainer = NappubBookUI::class
    override fun getSignature(): String = "isBookmarkButtonFull()Z"
}
