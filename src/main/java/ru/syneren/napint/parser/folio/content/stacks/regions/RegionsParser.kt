/*
 * Reads landscape and portrait bounds from "region" elements into a map keyed by orientation. An
 * inner loop scans each region up to its own END_TAG and hands "landscapeBounds" and
 * "portraitBounds" tags to a new BoundsParser.
 */
package ru.syneren.napint.parser.folio.content.stacks.regions

import org.xmlpull.v1.XmlPullParser
import ru.syneren.napint.common.Bounds
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.parser.folio.content.stacks.bounds.BoundsParser

class RegionsParser {

    fun parse(parser: XmlPullParser): Map<ConcreteOrientation, Bounds> {
        val baseLvl = parser.depth
        var port: Bounds? = null
        var land: Bounds? = null

        while(!(parser.depth == baseLvl && parser.eventType == XmlPullParser.END_TAG)) {
            when(parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when(parser.name) {
                        "region" -> {
                            val currentBaseLvl = parser.depth
                            // The region's own depth bounds this inner loop; once it ends on the
                            // region's END_TAG, the outer next() moves past that tag.
                            while(!(parser.depth == currentBaseLvl && parser.eventType == XmlPullParser.END_TAG)) {
                                when(parser.eventType) {
                                    XmlPullParser.START_TAG -> {
                                        when(parser.name) {
                                            "landscapeBounds" -> {
                                                // With several regions, the last landscapeBounds
                                                // seen wins, and the same holds for portraitBounds.
                                                land = BoundsParser().parse(parser)
                                            }
                                            "portraitBounds" -> {
                                                port = BoundsParser().parse(parser)
                                            }
                                            else -> {}
                                        }
                                    }
                                    else -> {}
                                }
                                parser.next()
                            }
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
            parser.next()
        }

        // Only orientations actually found get an entry: a region with just portraitBounds yields
        // a one-entry map with PORT, and no regions yields an empty map.
        val result = mutableMapOf<ConcreteOrientation, Bounds>()
        land?.let {
            result[ConcreteOrientation.LAND] = it
        }
        port?.let {
            result[ConcreteOrientation.PORT] = it
        }
        return result
    }

}
