/*
 * Horizontal swipe command with a reverseDirection flag that also takes part in equality.
 */
package ru.syneren.napint.common.overlay.command.impl

import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo

class HorSwipeOverlayCommandInfo(
    val reverseDirection: Boolean
) : OverlayCommandInfo(
    commandId = OverlayCommandId.HOR_SWIPE,
) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false

        if (other !is HorSwipeOverlayCommandInfo) {
            return false
        }

        // Both checks are needed: the id must match and the flags must match, so HorSwipe(true)
        // does not equal HorSwipe(false).
        return super.equals(other) && reverseDirection == other.reverseDirection
    }

    /**
     * The hash uses only the id, so unequal flag variants share a hash, which is still allowed.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
