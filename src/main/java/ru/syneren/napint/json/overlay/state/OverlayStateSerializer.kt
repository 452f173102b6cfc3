/*
 * Maps an OverlayState to a JSON object with an id and an array of items. The id goes through
 * OverlayStateIdSerializer and each item through OverlayStateItemSerializer, and deserialize walks
 * the same path in reverse.
 */
package ru.syneren.napint.json.overlay.state

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.overlay.state.OverlayState

class OverlayStateSerializer(
    private val overlayStateIdSerializer: OverlayStateIdSerializer,
    private val overlayStateItemSerializer: OverlayStateItemSerializer,
    private val bridge: JsonWrappersBridge,
    readable: Boolean
) {

    /**
     * The keys shrink to "0" and "1" when readable is false, and both directions must use the same
     * setting.
     */
    private val id: String = if (readable) "id" else "0"
    private val items: String = if (readable) "items" else "1"


    fun serialize(input: OverlayState): JsonObjectWrapper = bridge.createJsonObjectWrapper { objectWrapper ->

        objectWrapper[id] = overlayStateIdSerializer.serialize(input.id)
        // Items are added in list order, so the array keeps the order of input.items, and an empty
        // list gives an empty array.
        objectWrapper[items] = bridge.createJsonArrayWrapper { arrayWrapper ->
            input.items.forEach {
                arrayWrapper.add(overlayStateItemSerializer.serialize(it))
            }
        }

    }

    /**
     * Both keys are required, since a missing one fails at !!, and every array element must be a
     * JSON object.
     */
    fun deserialize(input: JsonObjectWrapper): OverlayState = OverlayState(
        id = overlayStateIdSerializer.deserialize(input[id]!!.asString),
        items = input[items]!!.asJsonArray.map {
            overlayStateItemSerializer.deserialize(it.asJsonObject)
        }
    )

}
