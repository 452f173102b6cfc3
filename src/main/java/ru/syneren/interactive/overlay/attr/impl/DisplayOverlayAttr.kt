/*
 * Boolean attribute stored under OverlayAttrId.DISPLAY that starts at false; drop sends false back
 * through the shared communication service.
 */
package ru.syneren.interactive.overlay.attr.impl

import ru.syneren.interactive.overlay.attr.OverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

class DisplayOverlayAttr(
    overlayId: OverlayId,
    communicationService: OverlaysCommunicationService
) : OverlayAttr<Boolean>(
    overlayId,
    OverlayAttrId.DISPLAY,
    false,
    communicationService
)
