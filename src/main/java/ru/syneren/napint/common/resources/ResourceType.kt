/*
 * Kinds of resource content; HtmlInfo and StreamInfo each report one fixed kind.
 */
package ru.syneren.napint.common.resources

public enum class ResourceType {
    PDF,
    RASTER,
    HTML,
    STREAM
}
