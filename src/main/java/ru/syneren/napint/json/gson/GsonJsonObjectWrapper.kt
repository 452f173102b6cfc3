/*
 * Adapts a Gson JsonObject to the wrapper object interface: setters write properties into content,
 * while get and iteration wrap stored values through toJsonElementWrapper, passing minified on.
 */
package ru.syneren.napint.json.gson

import com.google.gson.JsonObject

import ru.syneren.json.wrapper.JsonArrayWrapper
import ru.syneren.json.wrapper.JsonElementWrapper
import ru.syneren.json.wrapper.JsonObjectWrapper

class GsonJsonObjectWrapper(
        override val content: JsonObject,
        private val minified: Boolean
): GsonJsonElementWrapper(), JsonObjectWrapper {

    override val asJsonObject: GsonJsonObjectWrapper = this

    /**
     * With minified true the value is stored as true or false, otherwise as 1 or 0, so set("a",
     * true) gives {"a":1}; the bridge passes its readable flag in as minified, which keeps this in
     * step with the array wrapper.
     */
    override fun set(key: String, value: Boolean) {
        if (minified) {
            content.addProperty(key, value)
        } else {
            content.addProperty(key, if (value) 1 else 0)
        }
    }

    /**
     * Setting a key that already exists replaces its old value.
     */
    override fun set(key: String, value: Long) {
        content.addProperty(key, value)
    }

    override fun set(key: String, value: String) {
        content.addProperty(key, value)
    }

    override fun set(key: String, value: Int) {
        content.addProperty(key, value)
    }

    override fun set(key: String, value: Float) {
        content.addProperty(key, value)
    }

    override fun set(key: String, value: Double) {
        content.addProperty(key, value)
    }

    /**
     * Only Gson-backed wrappers are accepted; other implementations fail the cast.
     */
    override fun set(key: String, value: JsonObjectWrapper) {
        content.add(key, (value as GsonJsonObjectWrapper).content)
    }

    override fun set(key: String, value: JsonArrayWrapper) {
        content.add(key, (value as GsonJsonArrayWrapper).content)
    }

    /**
     * Returns null when the key is absent.
     */
    override fun get(key: String): GsonJsonElementWrapper? =
            content[key]?.toJsonElementWrapper(minified)

    override fun toString(): String  = content.toString()

    override fun iterator(): Iterator<Pair<String, JsonElementWrapper>> {
        return object: Iterator<Pair<String, JsonElementWrapper>> {
            private val iterator = content.entrySet().iterator()

            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }

            override fun next(): Pair<String, GsonJsonElementWrapper> {
                return iterator.next().let {
                    it.key to it.value.toJsonElementWrapper(minified)
                }
            }
        }
    }

}
