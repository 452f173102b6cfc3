/*
 * Read-only property reference to the fontFamilyName of one bound NappubBookUI; each get() reads
 * the current string from that receiver.
 */
package ru.syneren.epub.view

internal class FontFamilyNameRef(ui: NappubBookUI) : kotlin.jvm.internal.PropertyReference0(ui) {
    override fun get() = (receiver as NappubBookUI).fontFamilyName

    override val name: String get() = "fontFamilyName"

    override fun getOwner() = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(NappubBookUI::class.java)

    override fun getSignature() = "getFontFamilyName()Ljava/lang/String;"
}
