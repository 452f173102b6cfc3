/*
 * Walks an XmlPullParser event stream from its current position to the end of the document and
 * builds one ArticleData. It records an id attribute from every napint or folio start tag, and a
 * later tag overwrites an earlier value. Start tags at depth 2 named targetDimensions or
 * contentStacks go to their own sub-parsers. Those sub-parsers read from the same parser, so the
 * loop resumes wherever they stop and then calls next.
 */
package ru.syneren.napint.parser.folio

import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParser.END_DOCUMENT
import org.xmlpull.v1.XmlPullParser.START_TAG
import org.xmlpull.v1.XmlPullParserException
import ru.syneren.napint.ArticleData
import ru.syneren.napint.ArticleOrientationStateData
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleId
import ru.syneren.napint.common.article.ArticleTargetDimensions
import ru.syneren.napint.parser.folio.content.stacks.ContentStacks
import ru.syneren.napint.parser.folio.content.stacks.ContentStacksParser
import ru.syneren.napint.parser.folio.target.dimensions.TargetDimensionsParser

class FolioParser {

    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(parser: XmlPullParser): ArticleData {
        var id: String? = null
        var targetDimensions: List<ArticleTargetDimensions>? = null
        var contenStacks: ContentStacks? = null
        // Always null; it is only the fallback when no contentStacks element was parsed.
        val orientationsState: Map<ConcreteOrientation, ArticleOrientationStateData>? = null
        while (parser.eventType != END_DOCUMENT) {
            if (parser.eventType == START_TAG) {
                if (parser.name == "napint" || parser.name == "folio") {

                    for (i in 0 until parser.attributeCount) {
                        val attributeName = parser.getAttributeName(i)

                        val attributeValue = parser.getAttributeValue(i)

                        when (attributeName) {
                            "id" -> {
                                id = attributeValue
                            }
                        }
                    }
                }
            }
            // This check runs after the attribute step, so one start tag can pass through both.
            if (parser.depth == 2 && parser.eventType == START_TAG) {
                when (parser.name) {
                    "targetDimensions" -> {
                        targetDimensions = TargetDimensionsParser().parse(parser)
                    }
                    "contentStacks" -> {
                        contenStacks = ContentStacksParser().parse(parser)
                    }
                }
            }

            parser.next()
        }
        // Throws if no id or no targetDimensions element was seen. Only the first dimensions entry
        // is kept: a parsed list of two yields its first.
        return ArticleData(ArticleId(id!!), targetDimensions!!.first(), contenStacks?.orientationsStates
                ?: orientationsState, contenStacks?.overlays)
    }

}
