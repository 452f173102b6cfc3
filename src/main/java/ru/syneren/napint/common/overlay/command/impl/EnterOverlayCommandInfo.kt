/*
 * Input command with the fixed id ENTER and no other data, so all its instances compare equal to
 * one another.
 */
package ru.syneren.napint.common.overlay.command.impl

import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo

class EnterOverlayCommandInfo : OverlayCommandInfo(
    commandId = OverlayCommandId.ENTER
)
