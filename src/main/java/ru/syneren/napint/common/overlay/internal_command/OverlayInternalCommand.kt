/*
 * Base for internal overlay commands. Each holds an id, a target overlay and a loopCount, all
 * fixed at construction.
 */
package ru.syneren.napint.common.overlay.internal_command

import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayInternalCommandId

abstract class OverlayInternalCommand(
    val id: OverlayInternalCommandId,
    val targetId: OverlayId,
    val loopCount: Int
)
