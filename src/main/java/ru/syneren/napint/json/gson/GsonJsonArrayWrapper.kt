/*
 * Adapts a Gson JsonArray to the wrapper array interface: values are appended to content, and
 * reads and iteration wrap each stored element through toJsonElementWrapper with the same readable
 * flag. When readable is false, booleans are stored as 1 or 0, which the primitive wrapper reads
 * back as booleans only when its own flag is also false.
 */
package ru.syneren.napint.json.gson

import com.google.gson.JsonArray

import ru.syneren.json.wrapper.JsonArrayWrapper
import ru.syneren.json.wrapper.JsonElementWrapper
import ru.syneren.json.wrapper.JsonObjectWrapper

class GsonJsonArrayWrapper(
        override val content: JsonArray,
        private val readable: Boolean
) : GsonJsonElementWrapper(), JsonArrayWrapper {


    override val asJsonArray: GsonJsonArrayWrapper = this

    override fun add(value: Long) {
        content.add(value)
    }

    override fun add(value: Boolean) {
        if (readable) {
            content.add(value)
        } else {
            content.add(if (value) 1 else 0)
        }
    }

    override fun add(value: String) {
        content.add(value)
    }

    override fun add(value: Int) {
        content.add(value)
    }

    override fun add(value: Float) {
        content.add(value)
    }

    override fun add(value: Double) {
        content.add(value)
    }

    override fun add(value: JsonObjectWrapper) {
        // Only Gson-backed wrappers can be added; any other implementation fails the cast with
        // ClassCastException.
        content.add((value as GsonJsonObjectWrapper).content)
    }

    override fun add(value: JsonArrayWrapper) {
        content.add((value as GsonJsonArrayWrapper).content)
    }

    override fun get(index: Int): GsonJsonElementWrapper =
            content[index].toJsonElementWrapper(readable)

    override fun toString(): String = content.toString()

    /**
     * Wraps elements lazily, building a new wrapper for each element on every call to next.
     */
    override fun iterator(): Iterator<JsonElementWrapper> {
        return object: Iterator<JsonElementWrapper> {
            private val iterator = content.iterator()

            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }

            override fun next(): GsonJsonElementWrapper {
                return iterator.next().toJsonElementWrapper(readable)
            }
        }
    }
}
