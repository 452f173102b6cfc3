/*
 * Receives an attribute's id and new value after the service has applied it.
 */
package ru.syneren.interactive.overlay.attr

import ru.syneren.napint.common.overlay.OverlayAttrId

interface OverlayAttrCallback {
    fun onOverlayAttrChanged(attrId: OverlayAttrId, value: Any)
}
