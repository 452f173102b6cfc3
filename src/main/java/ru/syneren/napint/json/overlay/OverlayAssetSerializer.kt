/*
 * Converts overlay asset data to and from a JSON object wrapper. The URL, resource type and
 * orientation go to their own serializers, and the id passes through the dictionary compressor.
 * Key names are fixed at construction from the compressed flag, so a reader must be built with the
 * same flag as the writer, or its lookups will miss.
 */
package ru.syneren.napint.json.overlay

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.OverlayAssetData
import ru.syneren.napint.json.common.ConcreteOrientationSerializer
import ru.syneren.napint.json.compress.ParserDictionaryCompressor
import ru.syneren.napint.json.resource.ResourceTypeSerializer
import ru.syneren.napint.json.resource.ResourceUrlSerializer

class OverlayAssetSerializer(
    private val resourceUrlSerializer: ResourceUrlSerializer,
    private val resourceTypeSerializer: ResourceTypeSerializer,
    private val concreteOrientationSerializer: ConcreteOrientationSerializer,
    private val bridge: JsonWrappersBridge,
    private val dictionaryCompressor: ParserDictionaryCompressor,
    compressed: Boolean
) {

    // Full key names when the flag is set, short numeric keys otherwise
    private val url = if (!compressed) "0" else "url"
    private val type = if (!compressed) "1" else "type"
    private val id = if (!compressed) "2" else "id"
    private val tag = if (!compressed) "3" else "tag"
    private val orientation = if (!compressed) "4" else "orientation"
    private val width = if (!compressed) "5" else "width"
    private val height = if (!compressed) "6" else "height"

    /**
     * Builds a new object from the bridge and writes all seven fields. The url key holds a nested
     * object, while type, id and orientation hold strings. With compressed false, an asset lands
     * under the keys "0" through "6".
     */
    fun serialize(input: OverlayAssetData): JsonObjectWrapper {
        return bridge.createJsonObjectWrapper().apply {
            set(url, resourceUrlSerializer.serialize(input.url))
            set(type, resourceTypeSerializer.serialize(input.type))
            set(id, dictionaryCompressor.compress(input.id))
            set(tag, input.tag)
            set(orientation, concreteOrientationSerializer.serialize(input.orientation))
            set(width, input.width)
            set(height, input.height)
        }
    }

    /**
     * Reads the keys in constructor order. Every key must be present, because each lookup is
     * asserted non-null and a missing one throws NullPointerException.
     */
    fun deserialize(input: JsonObjectWrapper): OverlayAssetData {
        return OverlayAssetData(
            resourceUrlSerializer.deserialize(input.get(url)!!.asJsonObject),
            resourceTypeSerializer.deserialize(input.get(type)!!.asString),
            dictionaryCompressor.decompress(input.get(id)!!.asString),
            input.get(tag)!!.asString,
            concreteOrientationSerializer.deserialize(input.get(orientation)!!.asString),
            input.get(width)!!.asInt,
            input.get(height)!!.asInt
        )
    }

}
