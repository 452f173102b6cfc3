/*
 * Exposes chapterReferences of one TocUI as a readable and writable property reference, reporting
 * the property's name, owning class and list getter signature.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer
import ru.syneren.epub.view.toc.TocUI

internal class TocChapterReferencesRef (ui: TocUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as TocUI ).chapterReferences
    }
    /**
     * Because element types are erased, only the List type is checked here; the elements
     * themselves pass through as given.
     */
    override fun set(aValue: Any?) {
        (receiver as TocUI ).chapterReferences = aValue as List<Nothing>
    }

    override val name: String
        get() = "chapterReferences"
    override fun getOwner(): KDeclarationContainer = TocUI::class
    override fun getSignature(): String = "getChapterReferences()Ljava/util/List;"
}
