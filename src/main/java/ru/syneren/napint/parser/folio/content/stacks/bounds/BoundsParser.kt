/*
 * Reads a bounds element and returns the rectangle given by a nested rectangle element's x, y,
 * width and height attributes. It walks events until the end tag matching the element the parser
 * was on at entry, and leaves the parser there for the caller's next().
 */
package ru.syneren.napint.parser.folio.content.stacks.bounds

import org.xmlpull.v1.XmlPullParser
import ru.syneren.napint.common.Bounds

class BoundsParser {
    fun parse(parser: XmlPullParser): Bounds {
        // If several rectangle elements appear, the last one wins; if none appears, the final !!
        // throws.
        var rectangle: Bounds? = null

        val depth = parser.depth
        while (true) {
            if (parser.depth != depth || parser.eventType != XmlPullParser.END_TAG) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        when (parser.name) {
                            "rectangle" -> {
                                var x: Int? = null
                                var y: Int? = null
                                var width: Int? = null
                                var height: Int? = null

                                for (index in 0 until parser.attributeCount) {
                                    val name = parser.getAttributeName(index)
                                    val value = parser.getAttributeValue(index)
                                    // A non-numeric value is printed and leaves that field null.
                                    // That field, like any missing attribute, then makes its !!
                                    // below throw.
                                    try {
                                        when (name) {
                                            "x" -> x = value.toInt()
                                            "y" -> y = value.toInt()
                                            "width" -> width = value.toInt()
                                            "height" -> height = value.toInt()
                                        }
                                    } catch (throwable: Throwable) {
                                        throwable.printStackTrace()
                                    }
                                }

                                // All four values are required, and none has a default, so a
                                // rectangle with any attribute absent or unreadable aborts the
                                // parse.
                                rectangle = Bounds(
                                    x = x!!,
                                    y = y!!,
                                    width = width!!,
                                    height = height!!
                                )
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

        return rectangle!!
    }
}
