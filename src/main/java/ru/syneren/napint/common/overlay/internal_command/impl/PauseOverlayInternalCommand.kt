/*
 * Builds a pause command aimed at one overlay, passing the PAUSE id, its target and a loop count
 * that defaults to 1.
 */
package ru.syneren.napint.common.overlay.internal_command.impl

import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayInternalCommandId
import ru.syneren.napint.common.overlay.internal_command.OverlayInternalCommand

class PauseOverlayInternalCommand(
    targetId: OverlayId,
    loopCount: Int = 1
) : OverlayInternalCommand(
    OverlayInternalCommandId.PAUSE,
    targetId,
    loopCount
)
