/*
 * Property reference, both readable and writable, to the isShowed flag of one bound
 * LoadingProgressUI, so callers can toggle the progress indicator.
 */
package ru.syneren.epub.view

internal class LoadingProgressShowedRef(ui: LoadingProgressUI) : kotlin.jvm.internal.MutablePropertyReference0(ui) {
    override fun get() = (receiver as LoadingProgressUI).isShowed

    /**
     * The value is cast to Boolean, so null or other types throw here.
     */
    override fun set(value: Any?) {
        (receiver as LoadingProgressUI).isShowed = value as Boolean
    }

    override val name: String get() = "isShowed"

    override fun getOwner() = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LoadingProgressUI::class.java)

    override fun getSignature() = "isShowed()Z"
}
