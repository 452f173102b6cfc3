/*
 * Declares the panorama overlay, a plain Overlay with the PANORAMA type that adds no attributes,
 * commands or state of its own.
 */
package ru.syneren.interactive.overlay.impl

import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.internal_command.OverlayInternalCommandsExecutor
import ru.syneren.interactive.overlay.match.OverlayMatch
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo

/**
 * Every argument is forwarded unchanged to Overlay and only the type is fixed here, so command
 * handling and per-orientation bounds all come from the base class.
 */
class PanoramaOverlay(
    id: OverlayId, commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
    assetInfos: List<AssetInfo>, bounds: Map<ConcreteOrientation, ViewBounds>,
    matches: Map<OverlayAttrId, List<OverlayMatch>>,
    internalCommandsExecutors: Map<OverlayCommandId, OverlayInternalCommandsExecutor>,
    communicationService: OverlaysCommunicationService
) : Overlay(id, OverlayType.PANORAMA, commandsInfo, assetInfos, bounds, matches, internalCommandsExecutors, communicationService)
