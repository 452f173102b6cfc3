/*
 * Anko DSL builder that creates a KeyboardListenerRelativeLayout with the default theme, runs init
 * on it and adds it here.
 */
@file:JvmName("KeyboardListenerRelativeLayoutKt")

package ru.syneren.library.view.android.view

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

fun ViewManager.keyboardListenerRelativeLayout(init: KeyboardListenerRelativeLayout.() -> Unit): KeyboardListenerRelativeLayout {
    return ankoView({ KeyboardListenerRelativeLayout(it) }, theme = 0) { init(); }
}
