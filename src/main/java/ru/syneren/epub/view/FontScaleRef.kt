/*
 * Read-only property reference to the integer fontScale of one bound NappubBookUI, read afresh
 * from the receiver on every get().
 */
package ru.syneren.epub.view

internal class FontScaleRef(ui: NappubBookUI) : kotlin.jvm.internal.PropertyReference0(ui) {
    override fun get() = (receiver as NappubBookUI).fontScale

    override val name: String get() = "fontScale"

    override fun getOwner() = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(NappubBookUI::class.java)

    override fun getSignature() = "getFontScale()I"
}
