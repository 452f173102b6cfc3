/*
 * Turns a ResourceType into its toString text and back through ResourceType.valueOf, so the round
 * trip holds only while those two forms agree.
 */
package ru.syneren.napint.json.resource

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.resources.ResourceType

class ResourceTypeSerializer(
        private val bridge : JsonWrappersBridge,
        private val readable : Boolean
)  {
    fun serialize(input: ResourceType): String {
        return input.toString()
    }

    fun deserialize(input: String): ResourceType {
        return ResourceType.valueOf(input)
    }
}
