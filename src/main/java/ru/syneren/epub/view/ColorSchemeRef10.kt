package ru.syneren.epub.view

/**
 * Read-only property reference to the colorScheme of one bound NappubBookUI; each get() reads the
 * live value, not one captured at construction.
 */
internal class ColorSchemeRef10(ui: NappubBookUI) : kotlin.jvm.internal.PropertyReference0(ui) {
    override fun get() = (receiver as NappubBookUI).colorScheme

    override val name: String get() = "colorScheme"

    override fun getOwner() = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(NappubBookUI::class.java)

    override fun getSignature() = "getColorScheme()Lru/syneren/epub/view/ColorScheme;"
}
