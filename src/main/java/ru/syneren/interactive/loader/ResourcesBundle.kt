/*
 * Groups the loadables of one article page with its article meta id and preview marker; toString
 * prints these values.
 */
package ru.syneren.interactive.loader

class ResourcesBundle(
    val articleIndex: Int,
    val pageIndex: Int,
    val articleMetaId: Long,
    val loadables: List<Loadable>,
    val isPreview: Boolean
) {
    override fun toString(): String {
        return "ResourcesBundle@[$articleIndex-$pageIndex] isPreview=$isPreview, articleMetaId=$articleMetaId"
    }
}
