/*
 * Wraps NappubBookUI's loadingProgress as a bound mutable property reference, so generic property
 * code can read and write it through get and set.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class NappubBookUILoadingProgressProperty(ui: NappubBookUI) : MutablePropertyReference0(ui) {
    override fun get(): Any? = (receiver as NappubBookUI).loadingProgress
    /**
     * Any Number is widened to Double before assignment.
     */
    override fun set(value: Any?) { (receiver as NappubBookUI).loadingProgress = (value as Number).toDouble() }
    override val name: String get() = "loadingProgress"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(NappubBookUI::class.java)
    override fun getSignature(): String = "getLoadingProgress()D"
}
