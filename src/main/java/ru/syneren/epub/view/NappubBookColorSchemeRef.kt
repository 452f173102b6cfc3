/*
 * Read-only reference to colorScheme of one NappubBookUI: get returns the current scheme, and
 * there is no setter because it extends PropertyReference0 rather than the mutable variant.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.PropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class NappubBookColorSchemeRef (ui: NappubBookUI) : PropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as NappubBookUI ).colorScheme
    }

    override val name: String
        get() = "colorScheme"
    override fun getOwner(): KDeclarationContainer = NappubBookUI::class
    override fun getSignature(): String = "getColorScheme()Lru/syneren/epub/view/ColorScheme;"
}
