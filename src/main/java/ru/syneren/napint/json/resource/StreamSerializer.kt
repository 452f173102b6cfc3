/*
 * Writes a StreamInfo as a JSON object holding its url, through ResourceUrlSerializer, and its
 * type, through ResourceTypeSerializer. Reading builds the StreamInfo from the url entry alone.
 */
package ru.syneren.napint.json.resource

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.resources.StreamInfo

class StreamSerializer(
        private val resourceUrlSerializer: ResourceUrlSerializer,
        private val resourceTypeSerializer: ResourceTypeSerializer,
        private val bridge: JsonWrappersBridge,
        compressed : Boolean
) {

    /**
     * When compressed is true the keys are the words url and type; when false they are 0 and 1.
     */
    private val url = if(compressed) "url" else "0"
    private val type = if(compressed) "type" else "1"

    fun serialize(input: StreamInfo): JsonObjectWrapper {
        return bridge.createJsonObjectWrapper()
                .apply {
                    set(url, resourceUrlSerializer.serialize(input.url))
                    set(type, resourceTypeSerializer.serialize(input.type))
                }
    }

    fun deserialize(input: JsonObjectWrapper): StreamInfo {
        // The url entry must be present, or the !! throws.
        val deserializedUrl = resourceUrlSerializer.deserialize(
                input.get(url)!!.asJsonObject
        )
        return StreamInfo(deserializedUrl)
    }
}
