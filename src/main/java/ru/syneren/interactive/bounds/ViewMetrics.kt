/*
 * Maps a view's wide and narrow sides to a ViewSize: LAND uses wide as the width, and PORT uses it
 * as the height.
 */
package ru.syneren.interactive.bounds

import ru.syneren.napint.common.ConcreteOrientation

data class ViewMetrics(val wide: Int, val narrow: Int) {

    fun size(orientation: ConcreteOrientation): ViewSize {
        return when (orientation) {
            ConcreteOrientation.LAND -> ViewSize(wide, narrow)
            ConcreteOrientation.PORT -> ViewSize(narrow, wide)
        }
    }

}
