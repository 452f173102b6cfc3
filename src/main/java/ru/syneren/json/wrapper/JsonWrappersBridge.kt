/*
 * Entry point that parses JSON text into element wrappers and creates empty objects and arrays.
 * The init overloads are built on the abstract factories, so implementers supply only three
 * methods.
 */
package ru.syneren.json.wrapper

public interface JsonWrappersBridge {
    @JsName("parse")
    public fun parse(input: String): JsonElementWrapper

    @JsName("createJsonObjectWrapper")
    public fun createJsonObjectWrapper(): JsonObjectWrapper

    @JsName("createJsonArrayWrapper")
    public fun createJsonArrayWrapper(): JsonArrayWrapper

    /**
     * Creates an empty wrapper, lets init fill it and returns it.
     */
    public fun createJsonObjectWrapper(init: (JsonObjectWrapper) -> Unit): JsonObjectWrapper =
        createJsonObjectWrapper().also(init)

    /**
     * Same as the object overload: init runs on the new empty array before it is returned.
     */
    public fun createJsonArrayWrapper(init: (JsonArrayWrapper) -> Unit): JsonArrayWrapper =
        createJsonArrayWrapper().also(init)
}
