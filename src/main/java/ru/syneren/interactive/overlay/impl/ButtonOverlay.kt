/*
 * Models a two-state button whose state lives in a single StateOverlayAttr, which is published
 * through the communication service. Internal commands change only that attribute. Next and Prev
 * both flip between the normal and down states, Set writes an explicit state, and Reset hands the
 * attribute to its drop operation.
 */
package ru.syneren.interactive.overlay.impl

import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.attr.impl.StateOverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.internal_command.OverlayInternalCommandsExecutor
import ru.syneren.interactive.overlay.match.OverlayMatch
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.overlay.internal_command.NextStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.OverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.PrevStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.ResetOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.SetStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.state.OverlayState

class ButtonOverlay(
    id: OverlayId,
    commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
    assetInfos: List<AssetInfo>,
    bounds: Map<ConcreteOrientation, ViewBounds>,
    matches: Map<OverlayAttrId, List<OverlayMatch>>,
    internalCommandsExecutors: Map<OverlayCommandId, OverlayInternalCommandsExecutor>,
    communicationService: OverlaysCommunicationService,
    val stateTransitionDelay: Long
) : Overlay(
    id,
    OverlayType.BUTTON,
    commandsInfo,
    assetInfos,
    bounds,
    matches,
    internalCommandsExecutors,
    communicationService
) {
    /**
     * The button starts in OverlayState.normalState.
     */
    val stateAttr: StateOverlayAttr = StateOverlayAttr(
        id,
        OverlayState.normalState, communicationService
    )

    init {
        addAttr(stateAttr)
    }

    /**
     * Only an exact normalState maps to downState. Any other value, whether downState, null or a
     * custom string written by SetState, maps to normalState; for example, a custom state "x"
     * becomes normalState.
     */
    private fun oppositeState(state: String?): String =
        if (state == OverlayState.normalState) OverlayState.downState else OverlayState.normalState

    /**
     * Because there are only two states, Next and Prev produce the same toggle. Any internal
     * command type not listed here is ignored.
     */
    override fun executeInternalCommand(command: OverlayInternalCommand) {
        when (command) {
            is NextStateOverlayInternalCommand, is PrevStateOverlayInternalCommand -> stateAttr.set(oppositeState(stateAttr.value))
            is SetStateOverlayInternalCommand -> stateAttr.set(command.state)
            is ResetOverlayInternalCommand -> stateAttr.drop()
        }
    }
}
