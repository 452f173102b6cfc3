/*
 * Binds bookmarksButtonFull of one ToolbarUI as a readable and writable property reference, so
 * holders of the reference can read or change that flag.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class ToolbarBookmarksButtonFullRef (ui: ToolbarUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as ToolbarUI ).bookmarksButtonFull
    }
    /**
     * Only a non-null Boolean passes the cast; anything else throws before the toolbar is updated.
     */
    override fun set(aValue: Any?) {
        (receiver as ToolbarUI ).bookmarksButtonFull = aValue as Boolean
    }

    override val name: String
        get() = "bookmarksButtonFull"
    override fun getOwner(): KDeclarationContainer = ToolbarUI::class
    override fun getSignature(): String = "getBookmarksButtonFull()Z"
}
