/*
 * Turns a bindings element read with an XmlPullParser into an OverlayBindings value. parse walks
 * the block and hands each onevent element to parseCommandSource, which calls parseInternalCommand
 * once per action child, and each match element to parseMatchSource. Every helper starts on its
 * element's start tag and reads until that element's end tag, so the only shared state is the
 * parser's position. Attribute values that fail to convert are printed and left unset. A missing
 * required attribute throws and ends the whole parse.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays.data.bindings

import org.xmlpull.v1.XmlPullParser
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.ClickOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.DoubleClickOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.EnterOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.ExitOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.HorScrollOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.HorSwipeOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.VerScrollOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.VerSwipeOverlayCommandInfo
import ru.syneren.napint.common.overlay.state.OverlayState

/**
 * Has no fields, so one instance can parse any number of blocks.
 */
class OverlayBindingsParser {

    /*
    Приходит с
    <bindings>
			 <match
                target="iBAppStoreScreenListAllAppsAppNameview"
                attr="selected"
                value="true"
                set="bgColor"
                to="keyboardBright"
                else="white"
            />
			 <match
                target="iBAppStoreScreenListAllAppsAppNameview"
                attr="selected"
                value="true"
                set="textColor"
                to="white"
                else="keyboardBright"
            />
			 <match
                target="iBVector"
                attr="selected"
                value="true"
                set="color"
                to="white"
                else="keyboardBright"
            />
		</bindings>
     */
    fun parse(parser: XmlPullParser): OverlayBindings {
        // The caller must place the parser on the bindings start tag, because the loop stops only
        // at an end tag at this same depth; end tags of child elements are deeper and do not stop
        // it.
        val baseDepth = parser.depth
        val commandSources = mutableListOf<OverlayCommandSource>()
        val matchSources = mutableListOf<OverlayMatchSource>()
        while (!(parser.depth == baseDepth && parser.eventType == XmlPullParser.END_TAG)) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                // Unknown elements are walked through rather than skipped as a whole, so onevent
                // or match elements nested inside them are still collected; an onevent with an
                // unrecognized name gives null and is dropped.
                when (parser.name) {
                    "onevent" -> parseCommandSource(parser)?.also { commandSources.add(it) }
                    "match" -> matchSources.add(parseMatchSource(parser))
                }
            }
            // Advancing on every pass is what moves the loop forward; each helper returns while
            // still on its own element's end tag, and this call steps past it.
            parser.next()
        }
        return OverlayBindings(
            commandSources = commandSources,
            matchSources = matchSources
        )
    }

    private fun parseCommandSource(parser: XmlPullParser): OverlayCommandSource? {
        // The method is entered on the onevent start tag itself, so the first pass goes through
        // the "onevent" branch and reads that element's own attributes.
        val baseDepth = parser.depth
        var commandId: String? = null
        var reverseDirection: Boolean? = null
        val internalCommandSources = mutableListOf<OverlayInternalCommandSource>()
        while (!(parser.depth == baseDepth && parser.eventType == XmlPullParser.END_TAG)) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "onevent" -> {
                        for (i in 0 until parser.attributeCount) {
                            val attrName = parser.getAttributeName(i)
                            val attrValue = parser.getAttributeValue(i)
                            when (attrName) {
                                "name" -> commandId = attrValue
                                "reverseDirection" -> {
                                    try {
                                        // toBoolean gives true only for "true" in any letter case,
                                        // so "yes" becomes false rather than an error.
                                        reverseDirection = attrValue.toBoolean()
                                    } catch (e: Throwable) { e.printStackTrace() }
                                }
                            }
                        }
                    }
                    "action" -> {
                        // parseInternalCommand reads through the action's end tag, so tags inside
                        // an action are never seen by this loop.
                        internalCommandSources.add(parseInternalCommand(parser))
                    }
                }
            }
            parser.next()
        }
        // Only these three names map to a command id; any other name, or a missing name, makes the
        // method return null.
        val overlayCommandId = when (commandId) {
            "click" -> OverlayCommandId.CLICK
            "doubleclick" -> OverlayCommandId.DOUBLE_CLICK
            "enterview" -> OverlayCommandId.ENTER
            else -> null
        }
        return if (overlayCommandId != null) {
            OverlayCommandSource(
                commandId = overlayCommandId,
                internalCommandSources = internalCommandSources,
                commandInfo = when (overlayCommandId) {
                    OverlayCommandId.CLICK -> ClickOverlayCommandInfo()
                    OverlayCommandId.DOUBLE_CLICK -> DoubleClickOverlayCommandInfo()
                    // If reverseDirection is absent, or failed to parse, the direction defaults to
                    // false.
                    OverlayCommandId.HOR_SWIPE -> HorSwipeOverlayCommandInfo(reverseDirection ?: false)
                    OverlayCommandId.HOR_SCROLL -> HorScrollOverlayCommandInfo(reverseDirection ?: false)
                    OverlayCommandId.VER_SCROLL -> VerScrollOverlayCommandInfo(reverseDirection ?: false)
                    OverlayCommandId.ENTER -> EnterOverlayCommandInfo()
                    // These ids leave parseCommandSource with null, so the event and all of its
                    // actions are discarded.
                    OverlayCommandId.DID_LOAD,
                    OverlayCommandId.WILL_UNLOAD -> {
                        return null
                    }
                    OverlayCommandId.EXIT -> ExitOverlayCommandInfo()
                    OverlayCommandId.VER_SWIPE -> VerSwipeOverlayCommandInfo(reverseDirection ?: false)
                }
            )
        } else null
    }

    private fun parseInternalCommand(parser: XmlPullParser): OverlayInternalCommandSource {
        // Attributes are read from the action tag and from every start tag nested in it, so when
        // the same attribute name appears more than once, the last value read wins.
        val baseDepth = parser.depth
        var selector: String? = null
        var target: String? = null
        var loopCount: Int? = null
        var state: String? = null
        var stopAtEnd: Boolean? = null
        var delay: Long? = null
        var reverseDirection: Boolean? = null
        var toggle: Boolean? = null
        var stateTransitionDuration: Long? = null
        while (!(parser.depth == baseDepth && parser.eventType == XmlPullParser.END_TAG)) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                for (i in 0 until parser.attributeCount) {
                    val attrName = parser.getAttributeName(i)
                    val attrValue = parser.getAttributeValue(i)
                    try {
                        // loopCount "3" gives 3; "x" throws NumberFormatException, which is
                        // caught, so the value stays null and later becomes 1. Delays are read as
                        // seconds and stored as milliseconds, with the fraction cut off: "0.25"
                        // gives 250 and "1.0005" gives 1000.
                        when (attrName) {
                            "selector" -> selector = attrValue
                            "target" -> target = attrValue
                            "loopCount" ->  try { loopCount = attrValue.toInt() } catch (e: Throwable) { e.printStackTrace() }
                            "state" -> state = attrValue
                            "stopAtEnd" -> try { stopAtEnd = attrValue.toBoolean() } catch (e: Throwable) { e.printStackTrace() }
                            "toggle" -> try { toggle = attrValue.toBoolean() } catch (e: Throwable) { e.printStackTrace() }
                            "delay" -> try { delay = (attrValue.toDouble() * 1_000).toLong() } catch (e: Throwable) { e.printStackTrace() }
                            "reverseDirection" -> try { reverseDirection = attrValue.toBoolean() } catch (e: Throwable) { e.printStackTrace() }
                            "stateTransitionDuration" ->  try { stateTransitionDuration = (attrValue.toDouble() * 1_000).toLong() } catch (e: Throwable) { e.printStackTrace() }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            parser.next()
        }
        // selector is required, and a missing one throws NullPointerException out of parse.
        // loopCount falls back to 1, while every other absent attribute stays null.
        return OverlayInternalCommandSource(
            commandIdSource = selector!!,
            targetIdSource = target,
            loopCount = loopCount ?: 1,
            state = state,
            stopAtEnd = stopAtEnd,
            delay = delay,
            reverseDirection = reverseDirection,
            toggle = toggle,
            stateTransitionDuration = stateTransitionDuration
        )
    }

    private fun parseMatchSource(parser: XmlPullParser): OverlayMatchSource {
        // The element is walked the same way as an action, and attributes on nested tags overwrite
        // earlier ones.
        val baseDepth = parser.depth
        var target: String? = null
        var matchTargetVariable: String? = null
        var matchState: String? = null
        var targetVariable: String? = null
        var onSuccessChangeTo: String? = null
        var onFailChangeTo: String? = null
        while (!(parser.depth == baseDepth && parser.eventType == XmlPullParser.END_TAG)) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                for (i in 0 until parser.attributeCount) {
                    val attrName = parser.getAttributeName(i)
                    val attrValue = parser.getAttributeValue(i)
                    try {
                        when (attrName) {
                            "target" -> target = attrValue
                            "attr" -> matchTargetVariable = attrValue
                            "value" -> matchState = attrValue
                            "set" -> targetVariable = attrValue
                            "to" -> onSuccessChangeTo = attrValue
                            "else" -> onFailChangeTo = attrValue
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            parser.next()
        }
        // For the first match in the sample above: listenId wraps
        // "iBAppStoreScreenListAllAppsAppNameview", the condition becomes downState, setOnTrue is
        // "keyboardBright" and setOnFalse is "white". listenAttr and setAttrId are STATE whatever
        // attr or set say, and a missing target, value, to or else throws NullPointerException.
        return OverlayMatchSource(
            listenId = OverlayId(target!!),
            listenAttr = when (matchTargetVariable) {
                "selected" -> OverlayAttrId.STATE
                else -> OverlayAttrId.STATE
            },
            conditionListenAttrValue = when (matchTargetVariable) {
                "selected" -> matchState!!.toBoolean().let {
                    // The value is turned into a state only when attr is "selected": "true" in any
                    // letter case gives downState, and any other text gives normalState. For any
                    // other attr, the raw string is passed through.
                    if (it) {
                        OverlayState.downState
                    } else OverlayState.normalState
                }
                else -> matchState!!
            },
            setAttrId = when (targetVariable) {
                "selected" -> OverlayAttrId.STATE
                else -> OverlayAttrId.STATE
            },
            setOnTrue = when (targetVariable) {
                "selected" -> onSuccessChangeTo!!.toBoolean().let {
                    // Only set="selected" turns to and else into states; in the sample, set is
                    // "bgColor", so "keyboardBright" and "white" stay raw strings.
                    if (it) {
                        OverlayState.downState
                    } else OverlayState.normalState
                }
                else -> onSuccessChangeTo!!
            },
            setOnFalse = when (targetVariable) {
                "selected" -> onFailChangeTo!!.toBoolean().let {
                    if (it) {
                        OverlayState.downState
                    } else OverlayState.normalState
                }
                else -> onFailChangeTo!!
            }
        )
    }
}
