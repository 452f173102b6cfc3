/*
 * Builds an image-pan overlay. It passes its constructor arguments straight to Overlay with the
 * IMAGE_PAN type and adds one position attribute, so it exposes a position value through the
 * shared communication service.
 */
package ru.syneren.interactive.overlay.impl

import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.attr.impl.PositionOverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.internal_command.OverlayInternalCommandsExecutor
import ru.syneren.interactive.overlay.match.OverlayMatch
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo

class ImagePanOverlay(
        id: OverlayId, commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
        assetInfos: List<AssetInfo>, bounds: Map<ConcreteOrientation, ViewBounds>,
        matches: Map<OverlayAttrId, List<OverlayMatch>>,
        internalCommandsExecutors: Map<OverlayCommandId, OverlayInternalCommandsExecutor>,
        communicationService: OverlaysCommunicationService,
        ) : Overlay(id, OverlayType.IMAGE_PAN, commandsInfo, assetInfos, bounds, matches, internalCommandsExecutors, communicationService) {
    /**
     * Public so callers can read or set the position. It is created with the same id and
     * communication service as the overlay itself.
     */
    val positionAttr = PositionOverlayAttr(id, communicationService)

    init {
        // Registered in init so the base Overlay holds the attribute from construction on.
        addAttr(positionAttr)
    }
}
