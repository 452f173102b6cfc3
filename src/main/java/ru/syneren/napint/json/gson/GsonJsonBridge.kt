/*
 * Factory for Gson-backed wrappers: new objects and arrays start empty, parsed text is wrapped by
 * element kind, and every wrapper it creates gets the bridge's readable flag, which decides how
 * booleans are encoded.
 */
package ru.syneren.napint.json.gson

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ru.syneren.json.wrapper.JsonWrappersBridge

class GsonJsonBridge(private val readable: Boolean): JsonWrappersBridge {
    override fun createJsonObjectWrapper(): GsonJsonObjectWrapper = GsonJsonObjectWrapper(JsonObject(), readable)

    override fun createJsonArrayWrapper(): GsonJsonArrayWrapper = GsonJsonArrayWrapper(JsonArray(), readable)

    override fun parse(input: String): GsonJsonElementWrapper = JsonParser().parse(input).toJsonElementWrapper(readable)
}
