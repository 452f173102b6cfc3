/*
 * Read-only view of one JSON value that converts it on demand to a primitive, an object or an
 * array. Each accessor carries a fixed exported name.
 */
package ru.syneren.json.wrapper

/**
 * Represents json element for JS interop
 */
public interface JsonElementWrapper {
    @JsName("asString") public val asString: String
    @JsName("asDouble") public val asDouble: Double
    @JsName("asFloat") public val asFloat: Float
    @JsName("asInt") public val asInt: Int
    @JsName("asLong") public val asLong: Long
    @JsName("asBoolean") public val asBoolean: Boolean
    @JsName("asJsonObject") public val asJsonObject: JsonObjectWrapper
    @JsName("asJsonArray") public val asJsonArray: JsonArrayWrapper
}
