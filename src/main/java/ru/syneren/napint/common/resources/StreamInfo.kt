/*
 * Describes a stream resource by its url; its type is always STREAM.
 */
package ru.syneren.napint.common.resources

public data class StreamInfo(
    override val url: ResourceUrl
) : ResourceInfo {
    override val type: ResourceType = ResourceType.STREAM
}
