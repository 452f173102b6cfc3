/*
 * Writes a ConcreteOrientation as its toString text and reads it back with
 * ConcreteOrientation.valueOf, so the text must match what valueOf accepts.
 */
package ru.syneren.napint.json.common

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.ConcreteOrientation

class ConcreteOrientationSerializer(
    private val bridge: JsonWrappersBridge,
    private val readable: Boolean
) {

    fun serialize(input: ConcreteOrientation): String {
        return input.toString()
    }

    fun deserialize(input: String): ConcreteOrientation {
        return ConcreteOrientation.valueOf(input)
    }
}
