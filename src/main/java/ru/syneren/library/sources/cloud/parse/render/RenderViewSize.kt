/*
 * Computes the pixel size of a view with the given design sides, scaled uniformly to fit the full
 * screen in the chosen orientation. The scale is the smaller of the two side ratios, and the
 * results are truncated to whole pixels.
 */
package ru.syneren.library.sources.cloud.parse.render

import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.library.sources.resources.base.ScreenSizeProvider
import ru.syneren.napint.common.ConcreteOrientation
import kotlin.math.min

fun renderViewSize(wideSide: Int, narrowSide: Int, land: Boolean, screenSizeProvider: ScreenSizeProvider): ViewSize {
    // Example: a landscape screen of 2000x1000 with sides 1000 and 400 gives min(2.0, 2.5) = 2.0,
    // so the view is 2000x800.
    val scale = if (land) {
        val pxSize = screenSizeProvider.size(ConcreteOrientation.LAND, isFullscreen = true)
        min(pxSize.width.toFloat() / wideSide, pxSize.height.toFloat() / narrowSide)
    } else {
        val pxSize = screenSizeProvider.size(ConcreteOrientation.PORT, isFullscreen = true)
        min(pxSize.width.toFloat() / narrowSide, pxSize.height.toFloat() / wideSide)
    }

    // In both orientations the first value is the side that was fitted against the screen width.
    val longSide = if (land) wideSide else narrowSide
    val shortSide = if (land) narrowSide else wideSide
    return ViewSize((longSide * scale).toInt(), (shortSide * scale).toInt())
}
