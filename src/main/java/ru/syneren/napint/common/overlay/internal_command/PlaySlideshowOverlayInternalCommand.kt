/*
 * Internal command with the fixed id PLAY_SLIDESHOW for targetId, with loopCount defaulting to 1.
 */
package ru.syneren.napint.common.overlay.internal_command

import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayInternalCommandId

class PlaySlideshowOverlayInternalCommand(
    targetId: OverlayId,
    loopCount: Int = 1,
    val stopAtEnd: Boolean?,
    val delay: Long?,
    val reverseDirection: Boolean?,
    val toggle: Boolean?,
    val stateTransitionDuration: Long?
) : OverlayInternalCommand(
    id = OverlayInternalCommandId.PLAY_SLIDESHOW,
    targetId = targetId,
    loopCount = loopCount,
)
