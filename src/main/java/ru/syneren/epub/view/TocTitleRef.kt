/*
 * Binds the title of one TocUI as a mutable property reference whose get reads the current title
 * and whose set replaces it.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer
import ru.syneren.epub.view.toc.TocUI

internal class TocTitleRef (ui: TocUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as TocUI ).title
    }
    /**
     * The String cast rejects null and non-string values by throwing, so the title is only set to
     * a string.
     */
    override fun set(aValue: Any?) {
        (receiver as TocUI ).title = aValue as String
    }

    override val name: String
        get() = "title"
    override fun getOwner(): KDeclarationContainer = TocUI::class
    override fun getSignature(): String = "getTitle()Ljava/lang/String;"
}
