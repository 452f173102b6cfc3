/*
 * Anko DSL builder that creates a KeyboardListenerFrameLayout with the default theme, runs init on
 * it and adds it here.
 */
@file:JvmName("KeyboardListenerFrameLayoutKt")

package ru.syneren.library.view.android.view

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

fun ViewManager.keyboardListenerFrameLayout(init: KeyboardListenerFrameLayout.() -> Unit): KeyboardListenerFrameLayout {
    return ankoView({ KeyboardListenerFrameLayout(it) }, theme = 0) { init(); }
}
