/*
 * Writes an OverlayStateItem as a one-field JSON object holding its overlay id, hands the id text
 * to OverlayIdSerializer, and reads it back the same way.
 */
package ru.syneren.napint.json.overlay.state

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.overlay.state.OverlayStateItem
import ru.syneren.napint.json.overlay.OverlayIdSerializer

class OverlayStateItemSerializer(
    private val overlayIdSerializer: OverlayIdSerializer,
    private val bridge: JsonWrappersBridge,
    readable: Boolean
) {

    /**
     * The key is "overlayId" when readable is true and "0" otherwise, so the writer and the reader
     * must be built with the same flag or the lookup finds nothing.
     */
    private val overlayId: String = if (readable) "overlayId" else "0"

    fun serialize(input: OverlayStateItem): JsonObjectWrapper = bridge.createJsonObjectWrapper { objectWrapper ->
        objectWrapper[overlayId] = overlayIdSerializer.serialize(input.overlayId)
    }

    /**
     * A missing key makes the !! throw a NullPointerException.
     */
    fun deserialize(input: JsonObjectWrapper): OverlayStateItem = OverlayStateItem(
        overlayId = overlayIdSerializer.deserialize(input[overlayId]!!.asString)
    )

}
