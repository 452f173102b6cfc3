/*
 * Point attribute stored under OverlayAttrId.POSITION that starts at Point(0, 0); drop sends that
 * point back through the communication service, which notifies listeners only if the stored point
 * differed.
 */
package ru.syneren.interactive.overlay.attr.impl

import ru.syneren.interactive.overlay.attr.OverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.napint.common.Point
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

class PositionOverlayAttr(
    overlayId: OverlayId,
    communicationService: OverlaysCommunicationService
) : OverlayAttr<Point>(
    overlayId,
    OverlayAttrId.POSITION,
    Point(0, 0),
    communicationService
)
