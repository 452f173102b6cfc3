/*
 * Single shared function object that hides any EnlargedImageUI passed to it by clearing isShowed.
 */
package ru.syneren.epub.view

import ru.syneren.epub.view.image.EnlargedImageUI

internal object HideEnlargedImage : kotlin.jvm.internal.Lambda<Unit>(1), kotlin.jvm.functions.Function1<EnlargedImageUI, Unit> {
    override fun invoke(it: EnlargedImageUI) {
        it.isShowed = false
    }
}
