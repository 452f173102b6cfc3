/*
 * Wraps NappubBookPresenter.onAbsolutePageChange as a one-argument function bound to one
 * presenter, so calling it with an Int passes that page index straight to the presenter.
 */
package ru.syneren.epub.view

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer
import ru.syneren.epub.presentation.NappubBookPresenter

internal class AbsolutePageIndexFunction(presenter: NappubBookPresenter) : FunctionReference(1, presenter), Function1<Int, Any?> {
    /**
     * The arity of 1 given to FunctionReference matches this single Int parameter, and the stored
     * receiver is cast back to the presenter on each call.
     */
    override fun invoke(p1: Int) {
        (receiver as NappubBookPresenter ).onAbsolutePageChange(p1)
    }

    override val name: String
        get() = "onAbsolutePageChange"
    override fun getOwner(): KDeclarationContainer = NappubBookPresenter::class
    override fun getSignature(): String = "onAbsolutePageChange(I)V"

}
