/*
 * Exposes the notes list of one PagesUI as a readable and writable property reference for code
 * that works through references.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer
import ru.syneren.epub.view.content.PagesUI

internal class PagesNotesRef (ui: PagesUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as PagesUI ).notes
    }
    /**
     * Only the List type is verified at run time; element types are erased, so the elements are
     * not checked.
     */
    override fun set(aValue: Any?) {
        (receiver as PagesUI ).notes = aValue as List<Nothing>
    }

    override val name: String
        get() = "notes"
    override fun getOwner(): KDeclarationContainer = PagesUI::class
    override fun getSignature(): String = "getNotes()Ljava/util/List;"
}
