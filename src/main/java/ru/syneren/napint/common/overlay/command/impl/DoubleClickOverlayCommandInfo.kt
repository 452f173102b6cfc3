/*
 * Input command with the fixed id DOUBLE_CLICK and no fields, so all instances compare equal
 * through the base equals.
 */
package ru.syneren.napint.common.overlay.command.impl

import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo

class DoubleClickOverlayCommandInfo : OverlayCommandInfo(
    commandId = OverlayCommandId.DOUBLE_CLICK
)
