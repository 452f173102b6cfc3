/*
 * Pushes an appearing activity into every given holder and clears it from all of them when it
 * disappears.
 */
package ru.syneren.library.android

import android.app.Activity

class ActivityDisplayListener(private vararg val holders: ActivityHolder) {

  fun onActivityAppear(activity: Activity) {
    holders.forEach { holder ->
      holder.activity = activity
    }
  }

  fun onActivityDisappear() {
    holders.forEach { holder ->
      holder.activity = null
    }
  }
}
