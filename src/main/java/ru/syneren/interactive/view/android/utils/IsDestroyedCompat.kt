/*
 * Reports whether the Activity is destroyed, always returning false below API 17.
 */
package ru.syneren.interactive.view.android.utils

import android.app.Activity
import android.os.Build

fun Activity.isDestroyedCompat() = if (Build.VERSION.SDK_INT >= 17) {
    this.isDestroyed
} else {
    false
}
