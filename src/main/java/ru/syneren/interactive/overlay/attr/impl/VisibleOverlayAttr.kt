/*
 * Boolean attribute stored under OverlayAttrId.VISIBLE that starts at false; drop resets it
 * through the communication service, which skips listeners if it was already false.
 */
package ru.syneren.interactive.overlay.attr.impl

import ru.syneren.interactive.overlay.attr.OverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

class VisibleOverlayAttr(
    overlayId: OverlayId,
    communicationService: OverlaysCommunicationService
) : OverlayAttr<Boolean>(
    overlayId,
    OverlayAttrId.VISIBLE,
    false,
    communicationService
)
