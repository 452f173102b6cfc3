/*
 * Function reference that forwards an Int slider progress to onSliderProgressChange on one bound
 * NappubBookPresenter.
 */
package ru.syneren.epub.view

import ru.syneren.epub.presentation.NappubBookPresenter

internal class SliderProgressChangeRef(presenter: NappubBookPresenter) : kotlin.jvm.internal.FunctionReference(1, presenter),
        kotlin.jvm.functions.Function1<Int, Any?> {
    /**
     * The progress is passed through unchanged, with no range check here, and Unit is returned.
     */
    override fun invoke(progress: Int) {
        (receiver as NappubBookPresenter).onSliderProgressChange(progress)
    }

    override val name: String get() = "onSliderProgressChange"

    override fun getOwner() = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(NappubBookPresenter::class.java)

    override fun getSignature() = "onSliderProgressChange(I)V"
}
