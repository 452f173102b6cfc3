/*
 * Mirrors one overlay attribute into another. As an attribute change listener, it sets setAttr on
 * setId to setOnTrue when the incoming value equals the condition value, and to setOnFalse
 * otherwise.
 */
package ru.syneren.interactive.overlay.match

import ru.syneren.interactive.overlay.communication.OverlayAttrChangeListener
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

class OverlayMatch(
    val listenId: OverlayId,
    val listenAttr: OverlayAttrId,
    val conditionListenAttrValue: Any,
    val setId: OverlayId,
    val setAttr: OverlayAttrId,
    val setOnTrue: Any,
    val setOnFalse: Any,
    private val communicationService: OverlaysCommunicationService
) : OverlayAttrChangeListener {

    /**
     * The overlayId and attrId arguments are not checked, so every notification delivered here
     * drives the target. The comparison uses equals, so a boxed Int 1 does not match a Long 1.
     */
    override fun onOverlayAttrChange(overlayId: OverlayId, attrId: OverlayAttrId, value: Any) {
        if (value == conditionListenAttrValue) {
            communicationService.setAttr(setId, setAttr, setOnTrue)
        } else {
            communicationService.setAttr(setId, setAttr, setOnFalse)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if(other is OverlayMatch) {
            return listenId == other.listenId
                    && listenAttr == other.listenAttr
                    && conditionListenAttrValue == other.conditionListenAttrValue
                    && setId == other.setId
                    && setAttr == other.setAttr
                    && setOnTrue == other.setOnTrue
                    && setOnFalse == other.setOnFalse
        }
        return false
    }

    /**
     * Hashing only listenId stays consistent with equals, since equal matches always share the
     * same listenId.
     */
    override fun hashCode(): Int {
        return listenId.hashCode()
    }
}
