/*
 * Base for overlay input commands: equals and hashCode look only at commandId, so any two
 * OverlayCommandInfo objects with the same id compare equal, even across subclasses.
 */
package ru.syneren.napint.common.overlay.command

abstract class OverlayCommandInfo(
    val commandId: OverlayCommandId
) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false

        if (other !is OverlayCommandInfo) {
            return false
        }

        return commandId == other.commandId
    }

    override fun hashCode(): Int {
        return commandId.hashCode()
    }
}
