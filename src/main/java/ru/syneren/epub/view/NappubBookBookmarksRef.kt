/*
 * Exposes the bookmarks list of one NappubBookUI as a mutable property reference: get returns the
 * list currently held and set replaces it.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class NappubBookBookmarksRef (ui: NappubBookUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as NappubBookUI ).bookmarks
    }
    /**
     * Only the List type is checked at run time; element types are erased, so the elements are not
     * inspected here.
     */
    override fun set(aValue: Any?) {
        (receiver as NappubBookUI ).bookmarks = aValue as List<Nothing>
    }

    override val name: String
        get() = "bookmarks"
    override fun getOwner(): KDeclarationContainer = NappubBookUI::class
    override fun getSignature(): String = "getBookmarks()Ljava/util/List;"
}
