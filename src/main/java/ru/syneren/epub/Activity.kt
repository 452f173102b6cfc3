package ru.syneren.epub

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo

/**
 * Locked, the screen keeps its current orientation; unlocked, it follows the sensor and the user's
 * settings again.
 */
fun Activity.setOrientationLocked(locked: Boolean) {
    requestedOrientation = if (locked) ActivityInfo.SCREEN_ORIENTATION_LOCKED else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}

/**
 * The status bar's height in pixels, from the system dimension; 0 where the system has none.
 */
fun statusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}

fun minOf(a: Float, b: Float): Float = kotlin.comparisons.minOf(a, b)
