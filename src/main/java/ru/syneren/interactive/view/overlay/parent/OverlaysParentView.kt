/*
 * Parent view contract: accepts a size and reports whether it is empty.
 */
package ru.syneren.interactive.view.overlay.parent

import ru.syneren.interactive.bounds.ViewSize

interface OverlaysParentView {
    fun setSize(size: ViewSize)
    fun isEmpty(): Boolean
}
