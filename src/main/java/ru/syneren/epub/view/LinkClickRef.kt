package ru.syneren.epub.view

internal class LinkClickRef(callback: LinkSpanCallback) : kotlin.jvm.internal.FunctionReference(1, callback),
        kotlin.jvm.functions.Function1<String, Any?> {
    /**
     * Returns the Boolean from onLinkClick unchanged; the cast always succeeds because the
     * constructor requires a LinkSpanCallback.
     */
    override fun invoke(link: String) = (receiver as LinkSpanCallback).onLinkClick(link)

    override val name: String get() = "onLinkClick"

    // The owner is the concrete class of the bound callback object
    override fun getOwner() = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(receiver.javaClass)

    override fun getSignature() = "onLinkClick(Ljava/lang/String;)Z"
}
