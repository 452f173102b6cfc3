package ru.syneren.library.android.sources.cloud.base

import java.util.regex.Pattern
import org.json.JSONObject
import org.json.XML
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

        val zero = Pattern.quote("0").toRegex().replace(amp, "1z1e1r1o1")
        val inXML = XML.toJSONObject(zero)
        // The '&' placeholder contains no '0', so the zero pass leaves it intact. A literal
        // 1a1n1d1 or 1z1e1r1o1 already in the input also comes back as '&' or '0'.
        val res = inXML.toString().replace(Pattern.quote("1a1n1d1").toRegex(), "&")
        val str = res.replace(Pattern.quote("1z1e1r1o1").toRegex(), "0")

        val rootJson = JSONObject(str)

        // "napint" wins over "folio". If neither is present, jObject is null and the next read
        // throws.
        val jObject = if (rootJson.has("napint"))
            rootJson.getJSONObject("napint")
        else
            rootJson.optJSONObject("folio")

        // "always" enables both orientations. Any other value enables neither, so both sizes stay
        // null. A missing key throws.
        val orientation = jObject.getString("orientation")
        val landscapeOrientation = (orientation == "landscape") || (orientation == "always")
        val portraitOrientation = (orientation == "portrait") || (orientation == "always")

        val targetDimensionsJson = JSONUtils.getArrayJSONParam(jObject, "targetDimensions")

        // Only the first targetDimension is used. A missing or empty array gives no sizes at all.
        return if (targetDimensionsJson != null && targetDimensionsJson.length() != 0) {

            val targetDimensionJson = targetDimensionsJson.getJSONObject(0).getJSONObject("targetDimension")
            // optInt gives 0 for a missing dimension.
            val wideDimension = targetDimensionJson.optInt("wideDimension")
            val narrowDimension = targetDimensionJson.optInt("narrowDimension")

            var landscapeSize: ViewSize? = null
            if (landscapeOrientation) {
                landscapeSize = renderViewSize(
                        wideSize = wideDimension,
                        narrowSize = narrowDimension,
                        isLandscape = true,
                        screenSizeProvider = screenSizeProvider
                )
            }

            var portraitSize: ViewSize? = null
            if (portraitOrientation) {
                portraitSize = renderViewSize(
                        wideSize = wideDimension,
                        narrowSize = narrowDimension,
                        isLandscape = false,
                        screenSizeProvider = screenSizeProvider
                )
            }

            IssueSizes(
                    landscape = landscapeSize,
                    portrait = portraitSize
            )
        } else {
            IssueSizes(null, null)
        }
    }

}
