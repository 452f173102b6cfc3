/*
 * Builds an opaque random color; each channel is a float in [0, 1) times 255, truncated to 0
 * through 254.
 */
package ru.syneren.interactive.view.android.utils

import android.graphics.Color
import java.util.Random

fun randomColor(): Int {
    val r = Random()
    return Color.argb(255, (r.nextFloat() * 255f).toInt(), (r.nextFloat() * 255f).toInt(), (r.nextFloat() * 255f).toInt())
}
