/*
 * Encodes a single overlay attribute value and infers its attribute id from the Kotlin type:
 * strings become STATE, points POSITION, booleans IS_ACTIVE and integers PROGRESS. deserialize
 * reads the id first and uses it to pick which keys to read and which type to return.
 */
package ru.syneren.napint.json.overlay

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.Point
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.json.compress.ParserDictionaryCompressor

class OverlayAttrValueSerializer(
    private val overlayAttrIdSerializer: OverlayAttrIdSerializer,
    private val bridge: JsonWrappersBridge,
    private val parserDictionaryCompressor: ParserDictionaryCompressor,
    readable: Boolean
) {

    private val attrId = if (!readable) "0" else "attrId"
    private val value = if (!readable) "1" else "value"
    private val x = if (!readable) "2" else "x"
    private val y = if (!readable) "3" else "y"

    /**
     * Any other input, null included, matches no branch and yields an empty object without an
     * attrId key. Strings go through the dictionary compressor. A point is split into separate x
     * and y keys instead of using value.
     */
    fun serialize(input: Any?): JsonObjectWrapper {
        return bridge.createJsonObjectWrapper().apply {
            when (input) {
                is String -> {
                    set(attrId, overlayAttrIdSerializer.serialize(OverlayAttrId.STATE))
                    set(value, parserDictionaryCompressor.compress(input))
                }
                is Point -> {
                    set(attrId, overlayAttrIdSerializer.serialize(OverlayAttrId.POSITION))
                    set(x, input.x)
                    set(y, input.y)
                }
                is Boolean -> {
                    set(attrId, overlayAttrIdSerializer.serialize(OverlayAttrId.IS_ACTIVE))
                    set(value, input)
                }
                is Int -> {
                    set(attrId, overlayAttrIdSerializer.serialize(OverlayAttrId.PROGRESS))
                    set(value, input)
                }
            }
        }
    }

    /**
     * The attrId key must exist. For example, a POSITION entry rebuilds Point from x and y.
     * Attribute ids that have no branch here return Unit rather than throwing.
     */
    fun deserialize(input: JsonObjectWrapper): Any {
        return when (val id = overlayAttrIdSerializer.deserialize(input.get(attrId)!!.asString)) {
            OverlayAttrId.STATE -> {
                parserDictionaryCompressor.decompress(input.get(value)!!.asString)
            }
            OverlayAttrId.POSITION -> {
                Point(input.get(x)!!.asInt, input.get(y)!!.asInt)
            }
            OverlayAttrId.IS_ACTIVE -> {
                input.get(value)!!.asBoolean
            }
            OverlayAttrId.PROGRESS -> {
                input.get(value)!!.asInt
            }
            else -> Unit
        }
    }

}
