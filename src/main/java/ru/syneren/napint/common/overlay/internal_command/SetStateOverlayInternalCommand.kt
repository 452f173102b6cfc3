/*
 * Internal command with the fixed id SET_STATE. It carries a non-null state string together with
 * targetId and loopCount, which defaults to 1.
 */
package ru.syneren.napint.common.overlay.internal_command

import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayInternalCommandId

class SetStateOverlayInternalCommand(
    val state: String,
    targetId: OverlayId,
    loopCount: Int = 1,
) : OverlayInternalCommand(
    id = OverlayInternalCommandId.SET_STATE,
    targetId = targetId,
    loopCount = loopCount
)
