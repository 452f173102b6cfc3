/*
 * Internal command with the fixed id SET for targetId. It adds no fields, and its loopCount
 * defaults to 1.
 */
package ru.syneren.napint.common.overlay.internal_command

import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayInternalCommandId

class SetOverlayInternalCommand(
    targetId: OverlayId,
    loopCount: Int = 1,
) : OverlayInternalCommand(
    id = OverlayInternalCommandId.SET,
    targetId = targetId,
    loopCount = loopCount,
)
