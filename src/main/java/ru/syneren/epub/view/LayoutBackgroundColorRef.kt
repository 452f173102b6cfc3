package ru.syneren.epub.view

import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColor

internal class LayoutBackgroundColorRef(layout: _FrameLayout) : kotlin.jvm.internal.MutablePropertyReference0(layout) {
    override fun get() = (receiver as _FrameLayout).backgroundColor

    /**
     * Any Number is accepted and truncated by toInt, so 3.9 sets 3; a null or non-Number value
     * throws.
     */
    override fun set(value: Any?) {
        (receiver as _FrameLayout).backgroundColor = (value as Number).toInt()
    }

    override val name: String get() = "backgroundColor"

    // The Anko file facade class can't be referenced from Kotlin source, so it is loaded by name
    override fun getOwner() = kotlin.jvm.internal.Reflection.getOrCreateKotlinPackage(Class.forName("org.jetbrains.anko.Sdk15PropertiesKt"), "epub-android_release")

    /**
     * The View parameter in this descriptor is the receiver of the getter.
     */
    override fun getSignature() = "getBackgroundColor(Landroid/view/View;)I"
}
