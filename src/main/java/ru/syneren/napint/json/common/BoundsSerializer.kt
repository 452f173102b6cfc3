/*
 * Converts Bounds to a JSON object with four integer fields and back, using the same key fields in
 * both directions.
 */
package ru.syneren.napint.json.common

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.Bounds

class BoundsSerializer(
    private val bridge: JsonWrappersBridge,
    readable: Boolean
) {
    /**
     * Readable output uses the field names, and compact output uses "0" to "3" in the order x, y,
     * width, height.
     */
    private val x = if (readable) "x" else "0"
    private val y = if (readable) "y" else "1"
    private val width = if (readable) "width" else "2"
    private val height = if (readable) "height" else "3"

    fun serialize(input: Bounds): JsonObjectWrapper {
        val result = bridge.createJsonObjectWrapper()
        result.set(x, input.x)
        result.set(y, input.y)
        result.set(width, input.width)
        result.set(height, input.height)
        return result
    }

    /**
     * All four keys are required, and the values are passed to the Bounds constructor in the same
     * x, y, width, height order.
     */
    fun deserialize(input: JsonObjectWrapper): Bounds {
        return Bounds(
            input.get(x)!!.asInt,
            input.get(y)!!.asInt,
            input.get(width)!!.asInt,
            input.get(height)!!.asInt
        )
    }
}
