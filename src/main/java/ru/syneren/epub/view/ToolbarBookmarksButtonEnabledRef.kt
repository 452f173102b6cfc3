/*
 * Mutable reference to bookmarksButtonEnabled on one ToolbarUI, which carries that property's
 * name, owning class and boolean getter signature for reflection.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class ToolbarBookmarksButtonEnabledRef (ui: ToolbarUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as ToolbarUI ).bookmarksButtonEnabled
    }
    /**
     * A value that is null or not a Boolean makes the cast throw, and the button state is then
     * left as it was.
     */
    override fun set(aValue: Any?) {
        (receiver as ToolbarUI ).bookmarksButtonEnabled = aValue as Boolean
    }

    override val name: String
        get() = "bookmarksButtonEnabled"
    override fun getOwner(): KDeclarationContainer = ToolbarUI::class
    override fun getSignature(): String = "getBookmarksButtonEnabled()Z"
}
