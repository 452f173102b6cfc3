/*
 * Puts an Activity into sticky immersive fullscreen. It sets the window fullscreen flag, hides the
 * status and navigation bars through the decor view's system UI flags, and hides the action bar if
 * there is one.
 */
package ru.syneren.interactive.view.android.utils

import android.app.Activity
import android.view.View
import android.view.WindowManager

fun Activity.hideStatusBar() {
    this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    val decorView = this.window.decorView
    this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
            View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    decorView.systemUiVisibility = uiOptions

    decorView.isClickable = false

    // actionBar is null when the theme has none, and then the call is skipped.
    actionBar?.hide()
}
