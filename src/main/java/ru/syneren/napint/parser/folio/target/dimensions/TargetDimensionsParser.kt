/*
 * Walks an XmlPullParser from its current start tag to the matching end tag and turns each
 * targetDimension element inside it into an ArticleTargetDimensions built from its integer
 * wideDimension and narrowDimension attributes. The parser is left on that end tag.
 */
package ru.syneren.napint.parser.folio.target.dimensions

import org.xmlpull.v1.XmlPullParser
import ru.syneren.napint.common.article.ArticleTargetDimensions

/**
 * Парсит теги targetDimension текущего тега в список [ArticleTargetDimensions].
 */
class TargetDimensionsParser {
    fun parse(parser: XmlPullParser): List<ArticleTargetDimensions> {
        val depth = parser.depth
        val list: MutableList<ArticleTargetDimensions> = ArrayList()
        // An END_TAG at the starting depth closes the current tag. Deeper END_TAGs, such as those
        // of the targetDimension children, must not stop the loop.
        while (depth != parser.depth || parser.eventType != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "targetDimension") {
                var wideDimension: Int? = null
                var narrowDimension: Int? = null
                for (i in 0 until parser.attributeCount) {
                    when (parser.getAttributeName(i)) {
                        "wideDimension" -> try {
                            wideDimension = parser.getAttributeValue(i).toInt()
                        } catch (th: Throwable) {
                            th.printStackTrace()
                        }
                        "narrowDimension" -> try {
                            narrowDimension = parser.getAttributeValue(i).toInt()
                        } catch (th: Throwable) {
                            th.printStackTrace()
                        }
                    }
                }
                // Both attributes must be present and parse as integers, or the non-null
                // assertions throw. For example, wideDimension="10" narrowDimension="5" yields
                // ArticleTargetDimensions(10, 5).
                list.add(ArticleTargetDimensions(wideDimension!!, narrowDimension!!))
            }
            parser.next()
        }
        return list
    }
}
