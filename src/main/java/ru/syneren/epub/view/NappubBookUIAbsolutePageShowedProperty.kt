/*
 * Wraps NappubBookUI's isAbsolutePageShowed flag as a bound mutable property reference, reading
 * and writing it on the receiver passed to the constructor.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class NappubBookUIAbsolutePageShowedProperty(ui: NappubBookUI) : MutablePropertyReference0(ui) {
    override fun get(): Any = (receiver as NappubBookUI).isAbsolutePageShowed
    override fun set(value: Any?) { (receiver as NappubBookUI).isAbsolutePageShowed = value as Boolean }
    override val name: String get() = "isAbsolutePageShowed"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(NappubBookUI::class.java)
    /**
     * The JVM descriptor names a no-argument getter returning boolean.
     */
    override fun getSignature(): String = "isAbsolutePageShowed()Z"
}
