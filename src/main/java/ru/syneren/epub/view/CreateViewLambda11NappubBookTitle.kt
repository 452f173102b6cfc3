/*
 * Exposes the title of one NappubBookUI as a readable and writable property reference, with the
 * property name, owning class and getter signature reported for reflection.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class CreateViewLambda11NappubBookTitle (ui: NappubBookUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as NappubBookUI ).title
    }
    /**
     * The non-null String cast throws on null or on any other type, so only strings reach the
     * title.
     */
    override fun set(aValue: Any?) {
        (receiver as NappubBookUI ).title = aValue as String
    }

    override val name: String
        get() = "title"
    override fun getOwner(): KDeclarationContainer = NappubBookUI::class
    override fun getSignature(): String = "getTitle()Ljava/lang/String;"
}
