/*
 * Gives read and write access to the text of one TitleUI through a property reference that also
 * reports its name, owner and getter signature.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class TitleUiTextRef (ui: TitleUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as TitleUI ).text
    }
    /**
     * Only a non-null String passes this cast; any other value throws.
     */
    override fun set(aValue: Any?) {
        (receiver as TitleUI ).text = aValue as String
    }

    override val name: String
        get() = "text"
    override fun getOwner(): KDeclarationContainer = TitleUI::class
    override fun getSignature(): String = "getText()Ljava/lang/String;"
}
