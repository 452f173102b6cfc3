/*
 * Mutable JSON array that can be iterated, read by index, and appended to with primitives, objects
 * or nested arrays.
 */
package ru.syneren.json.wrapper

/**
 * Represents json array for JS interop
 */
public interface JsonArrayWrapper: Iterable<JsonElementWrapper>, JsonElementWrapper {
    /**
     * The indexing operator is exported under the plain name get.
     */
    @JsName("get")
    public operator fun get(index: Int): JsonElementWrapper

    public fun add(value: String)
    public fun add(value: Double)
    public fun add(value : Float)
    public fun add(value: Int)
    public fun add(value: Long)
    public fun add(value: Boolean)
    public fun add(value: JsonObjectWrapper)
    public fun add(value: JsonArrayWrapper)
}
