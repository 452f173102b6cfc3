/*
 * Runs a fixed list of internal commands tied to one command id, handing each one in list order to
 * the communication service addressed to that command's own target.
 */
package ru.syneren.interactive.overlay.internal_command

import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.internal_command.OverlayInternalCommand

class OverlayInternalCommandsExecutor(
    val commandId: OverlayCommandId,
    private val internalCommands: List<OverlayInternalCommand>,
    private val communicationService: OverlaysCommunicationService
) {
    internal fun execute() {
        internalCommands.forEach {
            communicationService.executeInternalCommand(it.targetId, it)
        }
    }
}
