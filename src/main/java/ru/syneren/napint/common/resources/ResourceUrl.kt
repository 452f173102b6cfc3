/*
 * Locates a resource by an identifier string, with a location that may be null.
 */
package ru.syneren.napint.common.resources

data class ResourceUrl(
    val location: ResourceLocation?,
    val identifier: String
)
