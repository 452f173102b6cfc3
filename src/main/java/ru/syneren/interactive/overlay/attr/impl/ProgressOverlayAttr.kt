/*
 * Integer attribute stored under OverlayAttrId.PROGRESS whose starting value, and the value drop
 * restores, is noProgress.
 */
package ru.syneren.interactive.overlay.attr.impl

import ru.syneren.interactive.overlay.attr.OverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

class ProgressOverlayAttr constructor(
    overlayId: OverlayId,
    communicationService: OverlaysCommunicationService
) : OverlayAttr<Int>(
    overlayId,
    OverlayAttrId.PROGRESS,
    noProgress,
    communicationService
) {
    /**
     * A shared constant, so callers can compare a read value against it without an instance.
     */
    companion object {
        // Значение, обозначающее отсутствие прогресса
        val noProgress = -1
    }
}
