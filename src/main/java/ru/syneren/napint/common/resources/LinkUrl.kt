/*
 * Holds a link split into protocol, paths, query and fragments beside its source text; the query
 * map keeps one value per key.
 */
package ru.syneren.napint.common.resources

data class LinkUrl(
    val location: ResourceLocation,
    val source: String,
    val body: String,
    val protocol: String,
    val paths: List<String>,
    val query: Map<String, String>,
    val fragments: List<String>
)
