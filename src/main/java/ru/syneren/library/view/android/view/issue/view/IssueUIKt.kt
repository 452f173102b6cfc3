/*
 * Chooses the preview aspect ratio by orientation: 3/4 in landscape, and 4/3 for every other
 * orientation, including undefined or square.
 */
package ru.syneren.library.view.android.view.issue.view

import android.content.Context
import android.content.res.Configuration

private const val LAND_PREVIEW_RATIO = 3.0 / 4.0
private const val PORT_PREVIEW_RATIO = 4.0 / 3.0
fun Context.previewRatio(): Double {
    return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        LAND_PREVIEW_RATIO
    else
        PORT_PREVIEW_RATIO
}
