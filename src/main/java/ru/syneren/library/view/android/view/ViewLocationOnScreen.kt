/*
 * Measures how far one view sits from another, in screen pixels.
 */
package ru.syneren.library.view.android.view

import android.graphics.Point
import android.view.View

// Screen-coordinate offset of [from] relative to [to].
fun delta(from: View, to: View): Point {
    val location1 = IntArray(2)
    from.getLocationOnScreen(location1)
    val location2 = IntArray(2)
    to.getLocationOnScreen(location2)
    // Example: from at (120, 300) and to at (20, 100) gives Point(100, 200); values are negative
    // when from lies left of or above to.
    return Point(location1[0] - location2[0], location1[1] - location2[1])
}
