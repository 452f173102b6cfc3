/*
 * Converts one article asset to and from a JSON object wrapper with five fields. The URL is a
 * nested object, type and orientation are strings from their serializers, and width and height are
 * plain integers. The readable flag picks either descriptive key names or the indexes 0 through 4,
 * so the writer and reader must be built with the same flag.
 */
package ru.syneren.napint.json.article

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.ArticleAssetData
import ru.syneren.napint.json.common.ConcreteOrientationSerializer
import ru.syneren.napint.json.resource.ResourceTypeSerializer
import ru.syneren.napint.json.resource.ResourceUrlSerializer

class ArticleAssetSerializer(
    private val resourceUrlSerializer: ResourceUrlSerializer,
    private val resourceTypeSerializer: ResourceTypeSerializer,
    private val concreteOrientationSerializer: ConcreteOrientationSerializer,
    private val bridge: JsonWrappersBridge,
    readable: Boolean
) {
    // Short numeric keys are used when readable output is off
    private val url = if (readable) "url" else "0"
    private val type = if (readable) "type" else "1"
    private val orientation = if (readable) "orientation" else "2"
    private val width = if (readable) "width" else "3"
    private val height = if (readable) "height" else "4"

    fun serialize(input: ArticleAssetData): JsonObjectWrapper = bridge.createJsonObjectWrapper().also {
        // The URL is written as an object, matching the asJsonObject read in deserialize.
        it[url] = resourceUrlSerializer.serialize(input.url)
        it[type] = resourceTypeSerializer.serialize(input.type)
        it[orientation] = concreteOrientationSerializer.serialize(input.orientation)
        // Width and height are copied unchanged, with no range check.
        it[width] = input.width
        it[height] = input.height
    }

    /**
     * All five keys are required, and any missing one fails its !! with a NullPointerException
     * before the asset is built.
     */
    fun deserialize(input: JsonObjectWrapper): ArticleAssetData = ArticleAssetData(
        url = resourceUrlSerializer.deserialize(input[url]!!.asJsonObject),
        type = resourceTypeSerializer.deserialize(input[type]!!.asString),
        orientation = concreteOrientationSerializer.deserialize(input[orientation]!!.asString),
        width = input[width]!!.asInt,
        height = input[height]!!.asInt
    )
}
