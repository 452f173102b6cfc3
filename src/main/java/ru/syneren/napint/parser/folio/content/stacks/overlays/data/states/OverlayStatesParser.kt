/*
 * Reads a states element into its default state name and an ordered list of states, each state
 * holding the overlay ids of its items. parse walks to the closing tag at its starting depth. It
 * takes the "default" attribute from a "states" tag and hands each "state" tag to parseState,
 * which in turn hands "item" tags to parseItem. Each helper consumes its element through its own
 * END_TAG, so the caller's next() resumes after it. Errors are not caught here: a state or item
 * without an id attribute throws and aborts the whole parse.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays.data.states

import org.xmlpull.v1.XmlPullParser
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.state.OverlayState
import ru.syneren.napint.common.overlay.state.OverlayStateId
import ru.syneren.napint.common.overlay.state.OverlayStateItem

class OverlayStatesParser {

    fun parse(parser: XmlPullParser): OverlayStatesSource {
        val baseLvl: Int
        var defaultState: String? = null
        val states = arrayListOf<OverlayState>()

        //states tag starts
        baseLvl = parser.depth
        // Tags other than "states" and "state" are not skipped as a block; their children are
        // still scanned, so a "state" nested deeper still counts.
        while(!(parser.depth == baseLvl && parser.eventType == XmlPullParser.END_TAG)) {
            when(parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when(parser.name) {
                        "states" -> {
                            val attCount = parser.attributeCount
                            for(i in 0 until attCount) {
                                val attName = parser.getAttributeName(i)
                                val attVal = parser.getAttributeValue(i)
                                // Only the "default" attribute is kept, and its value is not
                                // checked against the ids of the parsed states.
                                when(attName) {
                                    "default" -> defaultState = attVal
                                    else -> {}
                                }
                            }
                        }
                        "state" -> {
                            states.add(
                                parseState(parser)
                            )
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
            parser.next()
        }
        //states tag ends

        return OverlayStatesSource(defaultStateSource = defaultState, states = states)
    }

    private fun parseState(parser: XmlPullParser): OverlayState {
        val baseLvl = parser.depth
        var id: String? = null
        val items = arrayListOf<OverlayStateItem>()

        // The same depth rule as in parse applies: nested tags are visited, so an "item" at any
        // depth inside the state is collected, in document order.
        while(!(parser.depth == baseLvl && parser.eventType == XmlPullParser.END_TAG)) {
            when(parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when(parser.name) {
                        "state" -> {
                            val count = parser.attributeCount
                            for(i in 0 until count) {
                                val attName = parser.getAttributeName(i)
                                val attVal = parser.getAttributeValue(i)
                                when(attName) {
                                    "id" -> id = attVal
                                    else -> {}
                                }
                            }
                        }
                        "item" -> {
                            items.add(parseItem(parser))
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
            parser.next()
        }
        // id!! throws NullPointerException when the state tag had no id attribute.
        return OverlayState(id = OverlayStateId(id!!), items = items)
    }

    private fun parseItem(parser: XmlPullParser): OverlayStateItem {
        val baseLvl = parser.depth
        var id: String? = null
        
        // Start tags other than "item" are passed over, but the loop still walks through their
        // content until the item's own closing tag.
        while(!(parser.depth == baseLvl && parser.eventType == XmlPullParser.END_TAG)) {
            when(parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when(parser.name) {
                        "item" -> {
                            val count = parser.attributeCount
                            for(i in 0 until count) {
                                val attName = parser.getAttributeName(i)
                                val attVal = parser.getAttributeValue(i)
                                when(attName) {
                                    "id" -> id = attVal
                                    else -> {}
                                }
                            }
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
            parser.next()
        }
        
        // An item without an id attribute throws here, just as a state without one does.
        return OverlayStateItem(overlayId = OverlayId(id!!))
    }
}
