/*
 * Describes an HTML resource by its url; its type is always HTML.
 */
package ru.syneren.napint.common.resources

data class HtmlInfo(
    override val url: ResourceUrl
) : ResourceInfo {
    override val type: ResourceType = ResourceType.HTML
}
