/*
 * Wraps a PaginationUI's isShowed flag as a bound mutable property reference, forwarding get and
 * set to the receiver given at construction.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PaginationShowedProperty(ui: PaginationUI) : MutablePropertyReference0(ui) {
    override fun get(): Any = (receiver as PaginationUI).isShowed
    /**
     * Set only accepts a Boolean; other values fail the cast.
     */
    override fun set(value: Any?) { (receiver as PaginationUI).isShowed = value as Boolean }
    override val name: String get() = "isShowed"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(PaginationUI::class.java)
    override fun getSignature(): String = "isShowed()Z"
}
