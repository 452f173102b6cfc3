/*
 * Collects overlay commands from every "event" element under the element the parser is on when
 * parse is called, stopping at that element's closing tag. parse walks the stream and hands each
 * "event" start tag to parseEvent. parseEvent consumes the event through its own closing tag and
 * turns its attributes into one command. Events that fail, or that carry an unknown handler and
 * type pair, are dropped, so the result keeps only the recognised events, in document order.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays.data.event.handling

import org.xmlpull.v1.XmlPullParser
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.HorScrollOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.HorSwipeOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.VerScrollOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.VerSwipeOverlayCommandInfo

class EventHandlingParser {

    fun parse(parser: XmlPullParser): List<OverlayCommandInfo> {
        // The starting depth marks the enclosing element; the loop ends only on the END_TAG at
        // this same depth, so nested closing tags do not stop it.
        val baseLvl = parser.depth
        val events = arrayListOf<OverlayCommandInfo>()
        while(!(parser.depth == baseLvl && parser.eventType == XmlPullParser.END_TAG)) {
            val event =  when(parser.eventType) {
                XmlPullParser.START_TAG -> {
                    try {
                        when(parser.name) {
                            "event" -> {
                                parseEvent(parser)
                            }
                            else -> {
                                null
                            }
                        }
                    }catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }

                }
                else -> null
            }
            event?.let {
                events.add(it)
            }
            // parseEvent returns with the parser on the event's END_TAG, so this advance moves
            // past it instead of reading the event again.
            parser.next()
        }
        return events
    }

    private fun parseEvent(parser: XmlPullParser): OverlayCommandInfo? {
        val baseLvl = parser.depth
        var type: String? = null
        var handler: String? = null
        // Only the text "true", in any letter case, gives true; any other value or a missing
        // attribute ends up false through the == true checks below.
        var reverseDirection: Boolean? = null
        var event: OverlayCommandInfo? = null
        // Attributes are read from the event tag and from every nested start tag, so a later tag
        // with the same attribute name overwrites an earlier value.
        while (!(parser.depth == baseLvl && parser.eventType == XmlPullParser.END_TAG)) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    val count = parser.attributeCount
                    for (i in 0 until count) {
                        val attributeName = parser.getAttributeName(i)
                        val value = parser.getAttributeValue(i)
                        when (attributeName) {
                            "handler" -> handler = value
                            "type" -> type = value
                            "reverseDirection" -> reverseDirection = value?.toBoolean()
                        }
                    }
                }
            }
            parser.next()
        }

        // Example: handler="scroll", type="horizontalSwipe", reverseDirection="TRUE" gives
        // HorScrollOverlayCommandInfo(true); any other handler or type leaves event null.
        when(handler) {
            "changeState" -> {
                when(type) {
                    "verticalSwipe" -> event = VerSwipeOverlayCommandInfo(reverseDirection == true)
                    "horizontalSwipe" -> event = HorSwipeOverlayCommandInfo(reverseDirection == true)
                }
            }
            "scroll" -> {
                when(type) {
                    "verticalSwipe" -> event = VerScrollOverlayCommandInfo(reverseDirection == true)
                    "horizontalSwipe" -> event = HorScrollOverlayCommandInfo(reverseDirection == true)
                }
            }
        }

        return event
    }


}
