/*
 * Maps an overlay type to its toString text and back with OverlayType.valueOf, which throws
 * IllegalArgumentException for a name that matches no constant.
 */
package ru.syneren.napint.json.overlay

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.overlay.OverlayType

class OverlayTypeSerializer(private val bridge: JsonWrappersBridge, private val readable: Boolean) {
    fun serialize(input: OverlayType): String {
        return input.toString()
    }

    fun deserialize(input: String): OverlayType {
        return OverlayType.valueOf(input)
    }
}
