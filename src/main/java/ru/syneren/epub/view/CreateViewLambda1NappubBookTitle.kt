/*
 * Binds the title of a single NappubBookUI as a mutable property reference: get reads the current
 * text and set replaces it.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class CreateViewLambda1NappubBookTitle (ui: NappubBookUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as NappubBookUI ).title
    }
    /**
     * Anything other than a non-null String makes this cast throw before the title is touched.
     */
    override fun set(aValue: Any?) {
        (receiver as NappubBookUI ).title = aValue as String
    }

    override val name: String
        get() = "title"
    override fun getOwner(): KDeclarationContainer = NappubBookUI::class
    override fun getSignature(): String = "getTitle()Ljava/lang/String;"
}
