/*
 * Writes an HtmlInfo as a JSON object with its url and type, using ResourceUrlSerializer and
 * ResourceTypeSerializer for the values.
 */
package ru.syneren.napint.json.resource

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.resources.HtmlInfo

class HtmlSerializer(
    private val resourceUrlSerializer: ResourceUrlSerializer,
    private val resourceTypeSerializer: ResourceTypeSerializer,
    private val bridge: JsonWrappersBridge,
    compressed: Boolean
) {

    /**
     * Here compressed true selects the long keys "url" and "type", and false selects "0" and "1",
     * so the writer and the reader must agree on the flag.
     */
    private val url = if (compressed) "url" else "0"
    private val type = if (compressed) "type" else "1"

    fun serialize(input: HtmlInfo): JsonObjectWrapper {
        return bridge.createJsonObjectWrapper { jsonObjectWrapper ->
            jsonObjectWrapper[url] = resourceUrlSerializer.serialize(input.url)
            jsonObjectWrapper[type] = resourceTypeSerializer.serialize(input.type)
        }
    }

    /**
     * The url entry must hold a JSON object, because ResourceUrlSerializer.deserialize takes one.
     */
    fun deserialize(input: JsonObjectWrapper): HtmlInfo {
        return HtmlInfo(
            url = resourceUrlSerializer.deserialize(input[url]!!.asJsonObject)
        )
    }
}
