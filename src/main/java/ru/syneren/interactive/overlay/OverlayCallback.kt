/*
 * Receiver of an overlay's notifications: attr changes with overlay id and type, plus DidLoad and
 * WillUnload commands forwarded by Overlay.
 */
package ru.syneren.interactive.overlay

import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType

internal interface OverlayCallback {
    fun onOverlayAttrChange(
        id: OverlayId,
        type: OverlayType,
        attrId: OverlayAttrId,
        value: Any
    )

    fun onOverlayDidLoad(id: OverlayId)
    fun onOverlayWillUnload(id: OverlayId)
}
