/*
 * Maps an overlay command id to text with toString and back with valueOf, the pair that command
 * info objects use for their commandId key.
 */
package ru.syneren.napint.json.overlay

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.overlay.command.OverlayCommandId

class OverlayCommandIdSerializer(
    private val bridge: JsonWrappersBridge,
    private val readable: Boolean
) {
    fun serialize(input: OverlayCommandId): String {
        return input.toString()
    }

    fun deserialize(input: String): OverlayCommandId {
        return OverlayCommandId.valueOf(input)
    }


}
