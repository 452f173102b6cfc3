/*
 * Wraps a Gson JsonPrimitive and overrides only the scalar accessors, leaving asJsonObject and
 * asJsonArray to throw.
 */
package ru.syneren.napint.json.gson

import com.google.gson.JsonPrimitive

class GsonJsonPrimitiveWrapper(
        override val content: JsonPrimitive,
        private val readable: Boolean
) : GsonJsonElementWrapper() {


    /**
     * Reverses the 1/0 boolean encoding: with readable false, only the number 1 reads as true.
     */
    override val asBoolean: Boolean
        get() {
            return if (readable) {
                content.asBoolean
            } else {
                content.asInt == 1
            }
        }

    override val asDouble: Double get() = content.asDouble

    override val asFloat: Float get() = content.asFloat

    override val asInt: Int get() = content.asInt

    override val asLong: Long get() = content.asLong

    override val asString: String get() = content.asString!!

}
