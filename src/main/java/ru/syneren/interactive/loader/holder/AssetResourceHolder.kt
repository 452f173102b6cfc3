/*
 * Computes where an asset lives on disk and how to address it, shared by concrete holders of
 * PDF-page and raster assets. The asset's own location overrides the article location, the article
 * directory comes from the resources manager, and the asset identifier is parsed into a typed URL
 * whose path is joined to that directory. All work happens during construction, so an unsupported
 * type or a malformed identifier fails when the holder is created.
 */
package ru.syneren.interactive.loader.holder

import ru.syneren.interactive.article.AssetInfo
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.napint.common.resources.ResourceLocation
import ru.syneren.napint.common.resources.ResourceType

abstract class AssetResourceHolder<TAssetResource>(
    override val resourceInfo: AssetInfo,
    issueId: Long,
    articleMetaId: Long,
    fromBookmarks: Boolean,
    articleResourcesLocation: ResourceLocation,
    napResourcesManager: NapResourcesManager
) : ResourceHolder<AssetInfo, TAssetResource> {

    /**
     * The asset's own location wins; the article location is used only when the asset URL carries
     * none.
     */
    protected val location: ResourceLocation =
        resourceInfo.url.location ?: articleResourcesLocation
    protected val articleDir: String =
        napResourcesManager.resourcesDirPath(articleMetaId, issueId, fromBookmarks)
    protected val resourceUrl: AssetResourceUrl = resourceInfo.url.let {
        val identifier = it.identifier
        when (resourceInfo.type) {
            ResourceType.PDF -> {
                // Формат identifier: "filePath#pageNumber"
                val separatorIndex = identifier.indexOf('#')
                // The identifier's page number counts from 1 and pageIndex from 0, so "doc.pdf#3"
                // yields filePath "doc.pdf" and pageIndex 2; without '#' the whole identifier goes
                // to toInt and throws NumberFormatException.
                val pageIndex = identifier.substring(separatorIndex + 1).toInt() - 1
                val filePath = identifier.substring(0, separatorIndex)
                PdfResourceUrl(
                    filePath = filePath,
                    pageIndex
                )
            }
            ResourceType.RASTER -> {
                RasterResourceUrl(
                    identifier
                )
            }
            else -> throw IllegalArgumentException("can not load ${resourceInfo.type}")
        }
    }
    /**
     * Declared after articleDir and resourceUrl because initializers run in order, e.g. "/res/a"
     * and "img/x.png" give "/res/a/img/x.png".
     */
    protected val fileUrl: String = "$articleDir/${resourceUrl.path}"
}
