/*
 * Turns an overlay attribute id into text with toString and back with valueOf, so the text that is
 * written must be a name that valueOf accepts.
 */
package ru.syneren.napint.json.overlay

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.overlay.OverlayAttrId

class OverlayAttrIdSerializer(
    private val bridge: JsonWrappersBridge,
    private val readable: Boolean
) {
    fun serialize(input: OverlayAttrId): String {
        return input.toString()
    }

    fun deserialize(input: String): OverlayAttrId {
        return OverlayAttrId.valueOf(input)
    }


}
