/*
 * Reads an issue's layout description, given as XML, into landscape and portrait view sizes.
 * xmlToJSONObject turns the text into JSON. The object under "napint", or else "folio", then
 * supplies an orientation and a list of target dimensions. The first entry's wide and narrow sides
 * go to renderViewSize once for each orientation the value allows.
 */
package ru.syneren.library.android.sources.cloud.base

import android.util.Xml
import java.io.StringReader
import java.util.regex.Pattern
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.library.entity.aggregate.IssueSizes
import ru.syneren.library.sources.cloud.base.NitParser
import ru.syneren.library.sources.cloud.parse.render.renderViewSize
import ru.syneren.library.sources.resources.base.ScreenSizeProvider

class AndroidNitParser(
        private val screenSizeProvider: ScreenSizeProvider
) : NitParser {

    override fun parse(input: String, requestParams: Map<String, String>): IssueSizes {

        // '&' and '0' are swapped for placeholders during the XML to JSON conversion and restored afterwards
        val amp = Pattern.quote("&").toRegex().replace(input, "1a1n1d1")

        // For example, "&amp;" becomes "1a1n1d1amp;", which the XML parser keeps as plain text,
        // and comes back as "&amp;" rather than "&". A value of "1024" travels as "11z1e1r1o124"
        // and is restored to "1024".
        val zero = Pattern.quote("0").toRegex().replace(amp, "1z1e1r1o1")
        val inXML = xmlToJSONObject(zero)
        val res = inXML.toString().replace(Pattern.quote("1a1n1d1").toRegex(), "&")
        val str = res.replace(Pattern.quote("1z1e1r1o1").toRegex(), "0")

        val rootJson = JSONObject(str)

        val jObject = if (rootJson.has("napint"))
            rootJson.getJSONObject("napint")
        else
            rootJson.optJSONObject("folio")

        val orientation = jObject.getString("orientation")
        // "always" enables both sizes; any value other than the three leaves both sizes null.
        val landscapeOrientation = (orientation == "landscape") || (orientation == "always")
        val portraitOrientation = (orientation == "portrait") || (orientation == "always")

        val targetDimensionsJson = JSONUtils.getArrayJSONParam(jObject, "targetDimensions")

        return if (targetDimensionsJson != null && targetDimensionsJson.length() != 0) {

            // Only the first entry counts. optInt gives 0 for an absent side and parses the string
            // values that the converter produces.
            val targetDimensionJson = targetDimensionsJson.getJSONObject(0).getJSONObject("targetDimension")
            val wideDimension = targetDimensionJson.optInt("wideDimension")
            val narrowDimension = targetDimensionJson.optInt("narrowDimension")

            var landscapeSize: ViewSize? = null
            if (landscapeOrientation) {
                landscapeSize = renderViewSize(
                        wideSide = wideDimension,
                        narrowSide = narrowDimension,
                        land = true,
                        screenSizeProvider = screenSizeProvider
                )
            }

            var portraitSize: ViewSize? = null
            if (portraitOrientation) {
                portraitSize = renderViewSize(
                        wideSide = wideDimension,
                        narrowSide = narrowDimension,
                        land = false,
                        screenSizeProvider = screenSizeProvider
                )
            }

            IssueSizes(
                    landSize = landscapeSize,
                    portSize = portraitSize
            )
        } else {
            // With no target dimensions, or an empty list, neither size is known.
            IssueSizes(null, null)
        }
    }

}

/**
 * XML to JSON in the form org.json's XML.toJSONObject gives (Android's org.json has no XML class):
 * attributes and child elements become keys, repeated ones an array, text "content"; an element
 * with text only becomes that text, an empty one "". Values stay strings.
 */
private fun xmlToJSONObject(xml: String): JSONObject {
    val parser = Xml.newPullParser()
    parser.setInput(StringReader(xml))
    // nextTag moves to the root start tag, whose name becomes the only key of the result.
    parser.nextTag()
    return JSONObject().put(parser.name, parser.readElement())
}

/**
 * Called with the parser on a START_TAG. It reads up to the matching END_TAG and recurses into
 * child elements, so the JSON nesting follows the XML nesting.
 */
private fun XmlPullParser.readElement(): Any {
    val element = JSONObject()
    for (i in 0 until attributeCount) element.put(getAttributeName(i), getAttributeValue(i))
    while (next() != XmlPullParser.END_TAG) {
        when (eventType) {
            // accumulate keeps a first value plain and turns a repeated key into an array, which
            // also happens when a child element shares its name with an attribute.
            XmlPullParser.START_TAG -> element.accumulate(name, readElement())
            XmlPullParser.TEXT -> if (text.isNotBlank()) element.accumulate("content", text.trim())
        }
    }
    // For example, <a>5</a> gives "5", <a/> gives "", and <a x="1">t</a> gives
    // {"x":"1","content":"t"}.
    return when {
        element.length() == 0 -> ""
        element.length() == 1 && element.has("content") -> element.get("content")
        else -> element
    }
}
