/*
 * Turns a click into following a link. A Click command is handed to linksHandler together with the
 * link given at construction, and it is not passed on to the base Overlay. Any other command goes
 * through the base handling unchanged. The overlay's type is fixed to HYPERLINK, and all other
 * constructor arguments go straight to Overlay.
 */
package ru.syneren.interactive.overlay.impl

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.internal_command.OverlayInternalCommandsExecutor
import ru.syneren.interactive.overlay.link.OverlayLinksHandler
import ru.syneren.interactive.overlay.match.OverlayMatch
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.resources.Link

class HyperlinkOverlay(
    id: OverlayId,
    commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
    assetInfos: List<AssetInfo>,
    bounds: Map<ConcreteOrientation, ViewBounds>,
    matches: Map<OverlayAttrId, List<OverlayMatch>>,
    internalCommandsExecutors: Map<OverlayCommandId, OverlayInternalCommandsExecutor>,
    communicationService: OverlaysCommunicationService,
    val link: Link,
    private val linksHandler: OverlayLinksHandler
) : Overlay(
    id,
    OverlayType.HYPERLINK,
    commandsInfo,
    assetInfos,
    bounds,
    matches,
    internalCommandsExecutors,
    communicationService
) {

    override fun executeCommand(command: NapintContract.OverlayCommand) {
        // Because the base executeCommand is skipped for Click, whatever the base class does on a
        // click does not run for this overlay.
        if (command is NapintContract.OverlayCommand.Click) {
            linksHandler.handle(link)
        } else {
            super.executeCommand(command)
        }
    }
}
