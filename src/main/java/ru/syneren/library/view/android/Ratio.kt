/*
 * Scales an Int by a ratio and rounds up, so 10 by 0.25 gives 3.
 */
package ru.syneren.library.view.android

import kotlin.math.ceil

fun Int.applyRatio(ratio : Double) = ceil(this * ratio).toInt()
