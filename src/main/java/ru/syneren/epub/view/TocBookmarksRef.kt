/*
 * Binds the bookmarks list of one TocUI as a mutable property reference: get returns the current
 * list and set swaps in a new one.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer
import ru.syneren.epub.view.toc.TocUI

internal class TocBookmarksRef (ui: TocUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as TocUI ).bookmarks
    }
    /**
     * At run time the cast checks only that the value is a List; element types are erased and not
     * inspected.
     */
    override fun set(aValue: Any?) {
        (receiver as TocUI ).bookmarks = aValue as List<Nothing>
    }

    override val name: String
        get() = "bookmarks"
    override fun getOwner(): KDeclarationContainer = TocUI::class
    override fun getSignature(): String = "getBookmarks()Ljava/util/List;"
}
