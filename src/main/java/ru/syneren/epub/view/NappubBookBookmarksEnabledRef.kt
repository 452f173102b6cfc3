/*
 * Binds isBookmarksEnabled of a single NappubBookUI as a mutable property reference that reports
 * its name, owning class and boolean getter signature.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class NappubBookBookmarksEnabledRef (ui: NappubBookUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as NappubBookUI ).isBookmarksEnabled
    }
    /**
     * Only a non-null Boolean gets past this cast; anything else throws.
     */
    override fun set(aValue: Any?) {
        (receiver as NappubBookUI ).isBookmarksEnabled = aValue as Boolean
    }

    override val name: String
        get() = "isBookmarksEnabled"
    override fun getOwner(): KDeclarationContainer = NappubBookUI::class
    override fun getSignature(): String = "isBookmarksEnabled()Z"
}
