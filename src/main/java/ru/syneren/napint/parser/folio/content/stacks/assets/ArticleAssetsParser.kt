/*
 * Turns a subtree of asset elements into rendition bundles grouped by landscape or portrait
 * orientation. parse walks every event until the end tag that matches the element the parser was
 * on when called, and hands each asset start tag to parseAsset. parseAsset reads the orientation
 * from the asset tag's own attributes, then gathers its assetRendition children into a map keyed
 * by role. Both methods return with the parser sitting on their element's end tag, so the caller's
 * next() is what moves past it.
 */
package ru.syneren.napint.parser.folio.content.stacks.assets

import org.xmlpull.v1.XmlPullParser
import ru.syneren.napint.ArticleAssetData
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleAssetRole
import ru.syneren.napint.common.article.ArticleAssetsBundleData
import ru.syneren.napint.common.resources.ResourceType
import ru.syneren.napint.common.resources.ResourceUrl

class ArticleAssetsParser {
    fun parse(parser: XmlPullParser): Map<ConcreteOrientation, List<ArticleAssetsBundleData>> {
        // Both keys are seeded up front, so the result always holds LAND and PORT, possibly with
        // empty lists. The !! lookup below cannot miss, because parseAsset only yields these two
        // values.
        val articleAssets: MutableMap<ConcreteOrientation, MutableList<ArticleAssetsBundleData>> = mutableMapOf(
            ConcreteOrientation.LAND to mutableListOf(),
            ConcreteOrientation.PORT to mutableListOf()
        )

        // An element's start and end tags share a depth, so the loop stops at the closing tag of
        // the element the parser was on at entry. The caller must therefore call this while the
        // parser is on a START_TAG.
        val depth = parser.depth
        while (true) {
            if (parser.depth != depth || parser.eventType != XmlPullParser.END_TAG) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        when (parser.name) {
                            "asset" -> {
                                val article = parseAsset(parser)
                                articleAssets[article.orientation]!!.add(article)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
                parser.next()
            } else {
                break
            }
        }

        return articleAssets
    }

    private fun parseAsset(parser: XmlPullParser): ArticleAssetsBundleData {
        // Only the literal "true", in any case, gives LAND; "false", "yes" or any other value
        // gives PORT. A missing landscape attribute leaves null, which makes the !! uses below
        // throw.
        var orientation: ConcreteOrientation? = null

        val depth = parser.depth
        for (index in 0 until parser.attributeCount) {
            val name = parser.getAttributeName(index)
            val value = parser.getAttributeValue(index)
            when (name) {
                "landscape" -> orientation = if (value.toBoolean()) ConcreteOrientation.LAND else ConcreteOrientation.PORT
            }
        }

        // The map is keyed by role, so a later rendition with the same role replaces the earlier
        // one.
        val assets = mutableMapOf<ArticleAssetRole, ArticleAssetData>()

        while (true) {
            if (parser.depth != depth || parser.eventType != XmlPullParser.END_TAG) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        when (parser.name) {
                            "assetRendition" -> {
                                var source: String? = null
                                var type: String? = null
                                var role: String? = null
                                var width: Int? = null
                                var height: Int? = null

                                for (index in 0 until parser.attributeCount) {
                                    val name = parser.getAttributeName(index)
                                    val value = parser.getAttributeValue(index)
                                    // A width or height such as "12px" fails toInt. The error is
                                    // printed, that field stays null and becomes 0 below, and the
                                    // remaining attributes are still read.
                                    try {
                                        when (name) {
                                            "source" -> source = value
                                            "type" -> type = value
                                            "role" -> role = value
                                            "width" -> width = value.toInt()
                                            "height" -> height = value.toInt()
                                        }
                                    } catch (throwable: Throwable) {
                                        throwable.printStackTrace()
                                    }
                                }

                                // source and type are required: a rendition missing either one
                                // throws out of the whole parse.
                                val url = ResourceUrl(
                                    location = null,
                                    identifier = source!!
                                )
                                // Only the exact value "pdf" gives PDF; any other type string
                                // counts as RASTER.
                                val resourceType = when (type!!) {
                                    "pdf" -> ResourceType.PDF
                                    else -> ResourceType.RASTER
                                }
                                // Roles other than these three map to null, and that rendition is
                                // dropped.
                                val assetRole = when (role) {
                                    "thumbnail" -> ArticleAssetRole.PREVIEW
                                    "content" -> ArticleAssetRole.CONTENT
                                    "scrubber" -> ArticleAssetRole.SCRUBBER
                                    else -> null
                                }

                                if (assetRole != null) {
                                    assets[assetRole] = ArticleAssetData(
                                        url = url,
                                        type = resourceType,
                                        orientation = orientation!!,
                                        width = width ?: 0,
                                        height = height ?: 0
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
                parser.next()
            } else {
                break
            }
        }

        return ArticleAssetsBundleData(
            orientation = orientation!!,
            assets = assets
        )
    }
}
