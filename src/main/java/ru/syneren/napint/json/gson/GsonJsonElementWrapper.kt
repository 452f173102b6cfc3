/*
 * Base for the Gson wrappers: every typed accessor throws NotImplementedError unless a subclass
 * overrides it, so reading a value as the wrong kind fails at runtime.
 */
package ru.syneren.napint.json.gson

import com.google.gson.JsonElement

import ru.syneren.json.wrapper.JsonArrayWrapper
import ru.syneren.json.wrapper.JsonElementWrapper
import ru.syneren.json.wrapper.JsonObjectWrapper

abstract class GsonJsonElementWrapper: JsonElementWrapper {

    override val asBoolean: Boolean get() = throw NotImplementedError()

    override val asDouble: Double get() = throw NotImplementedError()

    override val asFloat: Float get() = throw NotImplementedError()

    override val asInt: Int get() = throw NotImplementedError()

    override val asLong: Long get() = throw NotImplementedError()

    override val asString: String get() = throw NotImplementedError()

    override val asJsonObject: JsonObjectWrapper get() = throw NotImplementedError()

    override val asJsonArray: JsonArrayWrapper get() = throw NotImplementedError()

    override fun toString(): String = content.toString()


    /**
     * The wrapped Gson element, supplied by each subclass as a constructor property.
     */
    abstract val content: JsonElement
}
