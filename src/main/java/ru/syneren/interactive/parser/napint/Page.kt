/*
 * Turns an orientation's asset bundles into pages laid end to end along the layout axis. Each page
 * is given the overlays that fall on its span, including their nested children.
 */
package ru.syneren.interactive.parser.napint

import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.page.Page
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.Point
import ru.syneren.napint.common.ScaleCof
import ru.syneren.napint.common.article.ArticleAssetRole
import ru.syneren.napint.common.article.ArticleAssetsBundleData
import ru.syneren.napint.common.article.ArticleLayoutType
import ru.syneren.napint.common.article.ArticleScrollType

fun List<ArticleAssetsBundleData>.toPages(
    scaleCof: ScaleCof,
    orientation: ConcreteOrientation,
    overlays: List<Overlay>,
    scrollType: ArticleScrollType,
    layoutType: ArticleLayoutType
): List<Page> {
    // An empty bundle list gives an empty page list.
    val pages = mutableListOf<Page>()
    // Start of the current page along the layout axis
    var offsetInPx = 0
    forEachIndexed { index, articleAssetsBundleData ->
        val pageOverlays = overlays.withBounds(Point(0, 0), orientation)
        val articleAssetsBundle = articleAssetsBundleData.toArticleAssetsBundle(scaleCof)
        // Each bundle must have a CONTENT asset, otherwise !! throws; its scaled size sets the
        // page span.
        val assetInfoView = articleAssetsBundle.assets[ArticleAssetRole.CONTENT]!!
        // PAGING selects with centerHorIn or centerVerIn, and SMOOTH with intersectsHor or
        // intersectsVer, each over the span from offsetInPx covering the page's width or height.
        val overlaysOnPage = when (scrollType) {
            ArticleScrollType.PAGING -> {
                when (layoutType) {
                    ArticleLayoutType.HOR -> pageOverlays.filter {
                        it.second.centerHorIn(offsetInPx, assetInfoView.size.width)
                    }
                    ArticleLayoutType.VER -> pageOverlays.filter {
                        it.second.centerVerIn(offsetInPx, assetInfoView.size.height)
                    }
                }
            }
            ArticleScrollType.SMOOTH -> when (layoutType) {
                ArticleLayoutType.HOR -> pageOverlays.filter {
                    it.second.intersectsHor(offsetInPx, assetInfoView.size.width)
                }
                ArticleLayoutType.VER -> pageOverlays.filter {
                    it.second.intersectsVer(offsetInPx, assetInfoView.size.height)
                }
            }
        }.map {
            it.first
        }.flatMap {
            it.allOverlays(orientation)
        }
        // The offset grows after selection, so with widths 1024 and 800 in HOR layout the pages
        // start at 0 and 1024.
        offsetInPx += when (layoutType) {
            ArticleLayoutType.HOR -> assetInfoView.size.width
            ArticleLayoutType.VER -> assetInfoView.size.height
        }
        // index is the bundle's index in the list.
        pages.add(
            Page(
                orientation = orientation,
                index = index,
                assetsBundle = articleAssetsBundle,
                overlays = overlaysOnPage
            )
        )
    }
    return pages
}
