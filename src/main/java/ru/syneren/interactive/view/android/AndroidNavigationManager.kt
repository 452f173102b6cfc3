/*
 * Switches an Activity between normal and immersive fullscreen display. hide sets the window
 * fullscreen flag, applies sticky immersive system UI flags that hide the status and navigation
 * bars, makes the decor view non-clickable and hides the action bar; show clears each of these.
 */
package ru.syneren.interactive.view.android

import android.app.Activity
import android.view.View
import android.view.WindowManager
import ru.syneren.interactive.view.NavigationManager

class AndroidNavigationManager(private val activity: Activity): NavigationManager {
    override fun show() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.decorView.apply {
            // Zero clears every system UI flag that hide set.
            systemUiVisibility = 0
            isClickable = true
        }
        // actionBar is null when the activity has none, and the safe call then skips it.
        activity.actionBar?.show()
    }

    override fun hide() {
        activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        activity.window.decorView.apply {
            activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // With IMMERSIVE_STICKY, a swipe shows the bars for a moment, and they hide again
            // without these flags being reset.
            systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
            isClickable = false
        }
        activity.actionBar?.hide()
    }

}
