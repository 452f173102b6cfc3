/*
 * Single shared function object that hides any ReaderSettingsUI passed to it by clearing isShowed.
 */
package ru.syneren.epub.view

import ru.syneren.epub.view.popup.ReaderSettingsUI

internal object HideReaderSettings : kotlin.jvm.internal.Lambda<Unit>(1), kotlin.jvm.functions.Function1<ReaderSettingsUI, Unit> {
    override fun invoke(it: ReaderSettingsUI) {
        it.isShowed = false
    }
}
