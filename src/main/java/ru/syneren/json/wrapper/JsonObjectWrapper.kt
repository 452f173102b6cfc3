/*
 * Mutable JSON object that iterates as key-value pairs. It is read by key and written through one
 * typed setter per supported value kind.
 */
package ru.syneren.json.wrapper

/**
 * Represents json object for JS interop
 */
public interface JsonObjectWrapper: Iterable<Pair<String, JsonElementWrapper>>, JsonElementWrapper {
    /**
     * The result is nullable, so callers must handle a missing value, unlike the array's get,
     * which returns non-null.
     */
    @JsName("get")
    public operator fun get(key: String): JsonElementWrapper?

    public operator fun set(key: String, value: String)
    public operator fun set(key: String, value: Double)
    public operator fun set(key: String, value: Float)
    public operator fun set(key: String, value: Int)
    public operator fun set(key: String, value: Long)
    public operator fun set(key: String, value: Boolean)
    public operator fun set(key: String, value: JsonObjectWrapper)
    public operator fun set(key: String, value: JsonArrayWrapper)
}
