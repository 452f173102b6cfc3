/*
 * Gives the view size for a concrete orientation, depending on whether the view is fullscreen.
 */
package ru.syneren.library.sources.resources.base

import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.napint.common.ConcreteOrientation

interface ScreenSizeProvider {

    fun size(orientation: ConcreteOrientation, isFullscreen: Boolean): ViewSize
}
