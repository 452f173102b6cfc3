/*
 * Maps a ResourceUrl to a JSON object and back. The optional location goes through
 * ResourceLocationSerializer, and the identifier goes through PathsCompressor on both sides. The
 * readable flag picks the key names: full words when true, the strings 0 and 1 when false. A
 * writer and a reader must therefore be built with the same flag.
 */
package ru.syneren.napint.json.resource

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.resources.ResourceLocation
import ru.syneren.napint.common.resources.ResourceUrl
import ru.syneren.napint.json.compress.PathsCompressor

class ResourceUrlSerializer(
        private val resourceLocationSerializer: ResourceLocationSerializer,
        private val bridge: JsonWrappersBridge,
        private val pathsCompressor: PathsCompressor,
        readable: Boolean
)  {
    private val location = if(readable) "location" else "0"
    private val identifier = if(readable) "identifier" else "1"

    fun serialize(input: ResourceUrl): JsonObjectWrapper {
        return bridge.createJsonObjectWrapper().apply {
            // A null location writes no key at all; deserialize reads a missing key back as a null
            // location.
            if(input.location!=null) {
                set(location, resourceLocationSerializer.serialize(input.location!!))
            }
            set(identifier, pathsCompressor.compress(input.identifier))
        }
    }

    fun deserialize(input: JsonObjectWrapper): ResourceUrl {
        val inputLocation = input.get(location)?.asString
        val location : ResourceLocation? = if (inputLocation == null) null else resourceLocationSerializer.deserialize(inputLocation)
        // The identifier key is required, and a missing one makes the !! throw; the location key
        // may be absent.
        return ResourceUrl(
            location,
            pathsCompressor.decompress(input.get(identifier)!!.asString)
        )
    }

}
