/*
 * Wraps a LoadingProgressUI's progress as a bound mutable property reference, forwarding get and
 * set to the receiver given at construction.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class LoadingProgressProperty(ui: LoadingProgressUI): MutablePropertyReference0(ui) {
    override fun get(): Any? = (receiver as LoadingProgressUI).progress
    /**
     * Any Number is widened, so an Int 1 is stored as 1.0.
     */
    override fun set(value: Any?) { (receiver as LoadingProgressUI).progress = (value as Number).toDouble() }
    override val name: String get() = "progress"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(LoadingProgressUI::class.java)
    override fun getSignature(): String = "getProgress()D"
}
