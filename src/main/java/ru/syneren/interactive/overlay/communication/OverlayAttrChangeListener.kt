/*
 * Called by OverlaysCommunicationService only after an attribute's value actually changes, with
 * the overlay, the attribute and the new value.
 */
package ru.syneren.interactive.overlay.communication

import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

interface OverlayAttrChangeListener {
    fun onOverlayAttrChange(overlayId: OverlayId, attrId: OverlayAttrId, value: Any)
}
