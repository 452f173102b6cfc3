/*
 * Horizontal scroll command with a reverseDirection flag. It inherits the base equals, so two
 * instances with different flags still compare equal.
 */
package ru.syneren.napint.common.overlay.command.impl

import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo

class HorScrollOverlayCommandInfo(
    val reverseDirection: Boolean
) : OverlayCommandInfo(
    commandId = OverlayCommandId.HOR_SCROLL,
)
