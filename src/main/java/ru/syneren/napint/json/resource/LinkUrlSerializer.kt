/*
 * Breaks a LinkUrl into a JSON object. The location becomes text through
 * ResourceLocationSerializer, source, body and protocol stay plain strings, the path segments and
 * fragments become string arrays, and the query becomes a nested object mapping each key to its
 * string value. deserialize rebuilds each part from the same keys.
 */
package ru.syneren.napint.json.resource

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.resources.LinkUrl

class LinkUrlSerializer(
    private val resourceLocationSerializer: ResourceLocationSerializer,
    private val bridge: JsonWrappersBridge,
    minified: Boolean
) {
    /**
     * minified true selects the descriptive names, and false selects the indices "0" to "6". Only
     * the top-level keys change, because query keys are written exactly as given.
     */
    private val location = if (minified) "location" else "0"
    private val source = if (minified) "source" else "1"
    private val body = if (minified) "body" else "2"
    private val protocol = if (minified) "protocol" else "3"
    private val paths = if (minified) "paths" else "4"
    private val query = if (minified) "query" else "5"
    private val fragments = if (minified) "fragments" else "6"


    fun serialize(input: LinkUrl): JsonObjectWrapper {
        return bridge.createJsonObjectWrapper { jsonObjectWrapper ->
            jsonObjectWrapper[location] = resourceLocationSerializer.serialize(input.location)
            jsonObjectWrapper[source] = input.source
            jsonObjectWrapper[body] = input.body
            jsonObjectWrapper[protocol] = input.protocol
            jsonObjectWrapper[paths] = bridge.createJsonArrayWrapper { jsonArrayWrapper ->
                input.paths.forEach { jsonArrayWrapper.add(it) }
            }
            // The inner lambda parameter shadows the outer jsonObjectWrapper, so query entries go
            // into the nested object and not the url object. For example, a query of a=1 is
            // written as {"a":"1"}.
            jsonObjectWrapper[query] = bridge.createJsonObjectWrapper { jsonObjectWrapper ->
                input.query.forEach { jsonObjectWrapper[it.key] = it.value }
            }
            // Paths and fragments keep their list order in the arrays.
            jsonObjectWrapper[fragments] = bridge.createJsonArrayWrapper { jsonArrayWrapper ->
                input.fragments.forEach { jsonArrayWrapper.add(it) }
            }
        }
    }

    fun deserialize(input: JsonObjectWrapper): LinkUrl {
        return LinkUrl(
            location = resourceLocationSerializer.deserialize(input[location]!!.asString),
            source = input[source]!!.asString,
            body = input[body]!!.asString,
            protocol = input[protocol]!!.asString,
            paths = input[paths]!!.asJsonArray.map { it.asString },
            query = input[query]!!.asJsonObject.map { (key, value) -> key to value.asString }.toMap(),
            fragments = input[fragments]!!.asJsonArray.map { it.asString }
        )

    }
}
