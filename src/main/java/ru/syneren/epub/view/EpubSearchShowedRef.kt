/*
 * Binds the isShowed flag of one EpubSearchUI as a mutable property reference; get returns the
 * flag boxed as Any? and set writes a new one.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer
import ru.syneren.epub.view.serach.EpubSearchUI

internal class EpubSearchShowedRef (ui: EpubSearchUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? {
        return (receiver as EpubSearchUI ).isShowed
    }
    /**
     * Only a Boolean is accepted; null or another type makes the cast throw.
     */
    override fun set(aValue: Any?) {
        (receiver as EpubSearchUI ).isShowed = aValue as Boolean
    }

    override val name: String
        get() = "isShowed"
    override fun getOwner(): KDeclarationContainer = EpubSearchUI::class
    override fun getSignature(): String = "isShowed()Z"
}
