/*
 * Exposes the isLoadingProgressShowed flag of one bound NappubBookUI as a Kotlin property
 * reference that can be both read and written.
 */
package ru.syneren.epub.view

internal class BookLoadingProgressShowedRef(ui: NappubBookUI) : kotlin.jvm.internal.MutablePropertyReference0(ui) {
    override fun get() = (receiver as NappubBookUI).isLoadingProgressShowed

    /**
     * The value is cast straight to Boolean, so null or any other type throws.
     */
    override fun set(value: Any?) {
        (receiver as NappubBookUI).isLoadingProgressShowed = value as Boolean
    }

    override val name: String get() = "isLoadingProgressShowed"

    override fun getOwner() = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(NappubBookUI::class.java)

    override fun getSignature() = "isLoadingProgressShowed()Z"
}
