/*
 * Converts overlay match data to and from one flat JSON object of seven keys, handing each field
 * to an id, attribute id or attribute value serializer. Ids and attribute ids are stored as
 * strings, while attribute values are read back as nested JSON objects. Key names follow the
 * readable flag, so reader and writer must agree on it.
 */
package ru.syneren.napint.json.overlay

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.OverlayMatchData

class OverlayMatchDataSerializer(
    private val overlayIdSerializer: OverlayIdSerializer,
    private val overlayAttrIdSerializer: OverlayAttrIdSerializer,
    private val overlayAttrValueSerializer: OverlayAttrValueSerializer,
    private val bridge: JsonWrappersBridge,
    readable: Boolean
) {
    /**
     * Keys are the property names when readable and the digit strings "0" to "6" otherwise.
     */
    private val listenId = if (readable) "listenId" else "0"
    private val listenAttr = if (readable) "listenAttr" else "1"
    private val conditionListenAttrValue = if (readable) "conditionListenAttrValue" else "2"
    private val setId = if (readable) "setId" else "3"
    private val setAttr = if (readable) "setAttr" else "4"
    private val setOnTrue = if (readable) "setOnTrue" else "5"
    private val setOnFalse = if (readable) "setOnFalse" else "6"

    /**
     * Every field is written unconditionally. The listen and set groups share the same three
     * serializers, so both groups encode ids and values alike.
     */
    fun serialize(input: OverlayMatchData): JsonObjectWrapper {
        val jsonObject = bridge.createJsonObjectWrapper()

        jsonObject[listenId] = overlayIdSerializer.serialize(input.listenId)
        jsonObject[listenAttr] = overlayAttrIdSerializer.serialize(input.listenAttr)
        jsonObject[conditionListenAttrValue] =
            overlayAttrValueSerializer.serialize(input.conditionListenAttrValue)

        jsonObject[setId] = overlayIdSerializer.serialize(input.setId)
        jsonObject[setAttr] = overlayAttrIdSerializer.serialize(input.setAttr)
        jsonObject[setOnTrue] = overlayAttrValueSerializer.serialize(input.setOnTrue)
        jsonObject[setOnFalse] = overlayAttrValueSerializer.serialize(input.setOnFalse)

        return jsonObject
    }

    /**
     * If any of the seven keys is missing, its !! throws a NullPointerException. The three value
     * keys must hold JSON objects rather than primitives.
     */
    fun deserialize(input: JsonObjectWrapper): OverlayMatchData {
        return OverlayMatchData(
            listenId = overlayIdSerializer.deserialize(input[listenId]!!.asString),
            listenAttr = overlayAttrIdSerializer.deserialize(input[listenAttr]!!.asString),
            conditionListenAttrValue = overlayAttrValueSerializer.deserialize(
                input[this@OverlayMatchDataSerializer.conditionListenAttrValue]!!.asJsonObject
            ),

            setId = overlayIdSerializer.deserialize(input[setId]!!.asString),
            setAttr = overlayAttrIdSerializer.deserialize(input[setAttr]!!.asString),
            setOnTrue = overlayAttrValueSerializer.deserialize(input[this@OverlayMatchDataSerializer.setOnTrue]!!.asJsonObject),
            setOnFalse = overlayAttrValueSerializer.deserialize(input[this@OverlayMatchDataSerializer.setOnFalse]!!.asJsonObject)
        )
    }
}
