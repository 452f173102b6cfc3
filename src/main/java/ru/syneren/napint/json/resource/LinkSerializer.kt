/*
 * Turns a Link into a JSON object with three fields: its url, built by LinkUrlSerializer, and two
 * booleans for opening in the app and for requiring navigation confirmation. deserialize reverses
 * the mapping.
 */
package ru.syneren.napint.json.resource

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.resources.Link

class LinkSerializer(
    private val linkUrlSerializer: LinkUrlSerializer,
    private val bridge: JsonWrappersBridge,
    compressed: Boolean
) {
    /**
     * compressed true gives the full names, and false gives "0", "1" and "2"; both directions must
     * use the same value.
     */
    private val url = if (compressed) "url" else "0"
    private val openInApp = if (compressed) "openInApp" else "1"
    private val requireNavigationConfirm = if (compressed) "requireNavigationConfirm" else "2"

    fun serialize(input: Link): JsonObjectWrapper {
        return bridge.createJsonObjectWrapper { jsonObjectWrapper ->
            jsonObjectWrapper[url] = linkUrlSerializer.serialize(input.url)
            jsonObjectWrapper[openInApp] = input.openInApp
            jsonObjectWrapper[requireNavigationConfirm] = input.requireNavigationConfirm
        }
    }

    /**
     * All three keys must be present and the two flags must be JSON booleans, or reading throws.
     */
    fun deserialize(input: JsonObjectWrapper): Link {
        return Link(
            url = linkUrlSerializer.deserialize(input[url]!!.asJsonObject),
            openInApp = input[openInApp]!!.asBoolean,
            requireNavigationConfirm = input[requireNavigationConfirm]!!.asBoolean
        )
    }
}
