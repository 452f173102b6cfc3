/*
 * Stores a ResourceLocation as its toString text and restores it with ResourceLocation.valueOf,
 * which must accept exactly what toString produces.
 */
package ru.syneren.napint.json.resource

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.resources.ResourceLocation

class ResourceLocationSerializer(
    private val bridge: JsonWrappersBridge,
    private val readable: Boolean
) {
    fun serialize(input: ResourceLocation) = input.toString()

    fun deserialize(input: String) = ResourceLocation.valueOf(input)
}
