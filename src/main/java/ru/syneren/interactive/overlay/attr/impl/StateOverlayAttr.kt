/*
 * Nullable string attribute stored under OverlayAttrId.STATE; unlike the others its default comes
 * from the caller, so drop restores whatever was passed at construction, possibly null.
 */
package ru.syneren.interactive.overlay.attr.impl

import ru.syneren.interactive.overlay.attr.OverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

class StateOverlayAttr(
    overlayId: OverlayId,
    defaultValue: String?,
    communicationService: OverlaysCommunicationService
) : OverlayAttr<String?>(
    overlayId,
    OverlayAttrId.STATE,
    defaultValue,
    communicationService
)
