/*
 * Single shared function object that hides any ChapterInfoUI passed to it by clearing isShowed.
 */
package ru.syneren.epub.view

import ru.syneren.epub.view.popup.ChapterInfoUI

internal object HideChapterInfo : kotlin.jvm.internal.Lambda<Unit>(1), kotlin.jvm.functions.Function1<ChapterInfoUI, Unit> {
    override fun invoke(it: ChapterInfoUI) {
        it.isShowed = false
    }
}
