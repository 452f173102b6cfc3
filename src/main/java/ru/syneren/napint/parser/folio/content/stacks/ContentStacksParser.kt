/*
 * Reads a content-stack XML subtree with an XmlPullParser and turns it into per-orientation
 * article state plus overlays. One pass over the events collects the layout and smoothScrolling
 * attributes and hands the regions, overlays and assets elements found inside content to their own
 * parsers. Afterwards each region orientation becomes an ArticleOrientationStateData. In
 * horizontal layout the background bounds and then the overlay bounds are rescaled against the
 * first asset bundle's CONTENT asset, so overlays are adjusted only after the state map exists.
 */
package ru.syneren.napint.parser.folio.content.stacks

import org.xmlpull.v1.XmlPullParser
import ru.syneren.napint.ArticleOrientationStateData
import ru.syneren.napint.OverlayData
import ru.syneren.napint.common.Bounds
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleAssetRole
import ru.syneren.napint.common.article.ArticleAssetsBundleData
import ru.syneren.napint.common.article.ArticleLayoutType
import ru.syneren.napint.common.article.ArticleScrollType
import ru.syneren.napint.parser.folio.content.stacks.assets.ArticleAssetsParser
import ru.syneren.napint.parser.folio.content.stacks.overlays.OverlaysParser
import ru.syneren.napint.parser.folio.content.stacks.regions.RegionsParser

class ContentStacksParser {

    /**
     * Returns once the parser reaches the end tag at the depth it had on entry. Regions are
     * required, and assets must exist for every region orientation, otherwise the !! checks throw.
     */
    fun parse(parser: XmlPullParser): ContentStacks {
        var layoutAttrValue: String? = null
        var smoothScrollingAttrValue: String? = null
        var regions: Map<ConcreteOrientation, Bounds>? = null
        var articleAssets: Map<ConcreteOrientation, List<ArticleAssetsBundleData>>? = null
        var overlays: List<OverlayData>? = null

        // Recording the depth keeps end tags of nested elements from stopping the loop; only the
        // end tag at this depth ends it.
        val depth = parser.depth
        while (parser.depth != depth || parser.eventType != XmlPullParser.END_TAG) {
            // If several contentStack elements occur, the attributes of the last one win.
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "contentStack") {
                for (i in 0 until parser.attributeCount) {
                    val value = parser.getAttributeValue(i)
                    when (parser.getAttributeName(i)) {
                        "layout" -> layoutAttrValue = value
                        "smoothScrolling" -> smoothScrollingAttrValue = value
                    }
                }
            }
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "contentStack") {
                val contentStackDepth = parser.depth
                // The same depth check bounds this loop to the contentStack element and the inner
                // loop to content.
                while (parser.depth != contentStackDepth || parser.eventType != XmlPullParser.END_TAG) {
                    if (parser.eventType == XmlPullParser.START_TAG && parser.name == "content") {
                        val contentDepth = parser.depth
                        while (parser.depth != contentDepth || parser.eventType != XmlPullParser.END_TAG) {
                            when {
                                // A later regions, overlays or assets element overwrites the
                                // result of an earlier one.
                                parser.eventType == XmlPullParser.START_TAG && parser.name == "regions" -> regions = RegionsParser().parse(parser)
                                parser.eventType == XmlPullParser.START_TAG && parser.name == "overlays" -> overlays = OverlaysParser().parse(parser)
                                parser.eventType == XmlPullParser.START_TAG && parser.name == "assets" -> articleAssets = ArticleAssetsParser().parse(parser)
                            }

                            parser.next()
                        }
                    }
                    parser.next()
                }
            }
            parser.next()
        }

        // Any value other than horizontal, including a missing attribute, gives VER.
        val layoutType =
            (if (layoutAttrValue == "horizontal")
                ArticleLayoutType.HOR
            else
                ArticleLayoutType.VER)
        // Produces one entry per orientation present in regions; regions!! throws if no regions
        // element was parsed.
        val contentStackDataBundles = regions!!.map { regionMap ->
            val orientation = regionMap.key

            val smoothScrollingOrientationName = when (orientation) {
                ConcreteOrientation.LAND -> "landscape"
                ConcreteOrientation.PORT -> "portrait"
            }

            // For example, smoothScrolling="landscape" gives SMOOTH for LAND and PAGING for PORT,
            // "always" gives SMOOTH for both, and a missing attribute gives PAGING.
            val scrollType =
                if (smoothScrollingAttrValue == smoothScrollingOrientationName || smoothScrollingAttrValue == "always")
                    ArticleScrollType.SMOOTH else ArticleScrollType.PAGING
            var backgroundRegion = regionMap.value
            if (layoutType == ArticleLayoutType.HOR) {
                // A missing assets entry for this orientation throws here, and again at the
                // constructor below in vertical layout.
                val availableAssets = articleAssets!![orientation]!!

                // special case in horizontal layout, where the background might have different scale
                if (availableAssets.isNotEmpty()) {
                    // Only the first bundle's CONTENT asset sets the scale, and that role must be
                    // present or !! throws.
                    val contentAsset = availableAssets[0].assets[ArticleAssetRole.CONTENT]!!
                    // Example: region 300x768 with content height 1536 gives scale 2, so width
                    // becomes 600 and height 1536.
                    val scale = contentAsset.height.toFloat() / backgroundRegion.height
                    backgroundRegion = Bounds(backgroundRegion.x, backgroundRegion.y, (backgroundRegion.width * scale).toInt(), contentAsset.height)
                }
            }

            orientation to ArticleOrientationStateData(orientation, scrollType, layoutType, backgroundRegion, articleAssets!![orientation]!!)
        }.toMap()

        // Overlays are shifted only in horizontal layout. In vertical layout, or when overlays is
        // null, they pass through unchanged.
        if (layoutType == ArticleLayoutType.HOR) {
            // Every key in an overlay's bounds must be an orientation in contentStackDataBundles,
            // or the lookup throws.
            overlays = overlays?.map { overlay ->
                val updatedRegions = overlay.bounds.map { entry ->
                    val availableAssets = contentStackDataBundles[entry.key]!!.assetsBundles

                    // special case in horizontal layout, where the background might have different scale
                    if (availableAssets.isNotEmpty()) {
                        val assetContent = availableAssets[0].assets[ArticleAssetRole.CONTENT]!!
                        // The scale is the bounds' vertical centre over the content height, with
                        // height / 2 done in integer division. Example: y 100, height 200 and
                        // content 1000x2000 give scale 0.1, so x grows by 100 and y drops by 200
                        // to -100; width and height are unchanged.
                        val scale = (entry.value.y + entry.value.height / 2).toFloat() / assetContent.height
                        val updatedRegion = Bounds(
                            entry.value.x + (assetContent.width * scale).toInt(),
                            entry.value.y - (assetContent.height * scale).toInt(),
                            entry.value.width,
                            entry.value.height
                        )
                        entry.key to updatedRegion
                    } else entry.key to entry.value
                }.toMap()

                // copy keeps every other overlay field and replaces only the bounds.
                overlay.copy(bounds = updatedRegions)
            }
        }

        // overlays is null when no overlays element was found.
        return ContentStacks(contentStackDataBundles, overlays)
    }
}
