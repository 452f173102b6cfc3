/*
 * Builds an OverlayDataSource from an overlay data element by walking its whole subtree and
 * mapping each recognised element name onto one setting. Scalar elements go through parseContent
 * and overlayAsset goes through parseAsset. Nested structures go to the event-handling, bindings,
 * states and child-overlay parsers, and each of these returns with the parser on its element's end
 * tag, so the loop's single next() moves on. Once the subtree is done, url together with openInApp
 * and reqNavConfirm becomes a Link, and webViewUrl becomes an HtmlInfo.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays.data

import org.xmlpull.v1.XmlPullParser
import ru.syneren.napint.LinkUrlParser
import ru.syneren.napint.OverlayAssetData
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.resources.HtmlInfo
import ru.syneren.napint.common.resources.Link
import ru.syneren.napint.common.resources.ResourceLocation
import ru.syneren.napint.common.resources.ResourceType
import ru.syneren.napint.common.resources.ResourceUrl
import ru.syneren.napint.common.resources.StreamInfo
import ru.syneren.napint.parser.folio.getFileExtension
import ru.syneren.napint.OverlayData
import ru.syneren.napint.parser.folio.content.stacks.overlays.OverlaysParser
import ru.syneren.napint.parser.folio.content.stacks.overlays.data.bindings.OverlayBindings
import ru.syneren.napint.parser.folio.content.stacks.overlays.data.bindings.OverlayBindingsParser
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.parser.folio.content.stacks.overlays.data.event.handling.EventHandlingParser
import ru.syneren.napint.parser.folio.content.stacks.overlays.data.states.OverlayStatesParser
import ru.syneren.napint.parser.folio.content.stacks.overlays.data.states.OverlayStatesSource

class OverlayDataParser {
    /**
     * This parser is reused across calls and only consulted after the loop, to turn the url
     * element into a Link target.
     */
    private val linkUrlParser = LinkUrlParser()

    fun parse(parser: XmlPullParser): OverlayDataSource {
        // Every setting starts as null and is only assigned when its element appears, so the
        // result tells missing settings apart from false or zero.
        var stateTransitionDuration: Long? = null

        var assets: MutableList<OverlayAssetData> = mutableListOf()
        var bindings: OverlayBindings? = null
        // This list accumulates across every eventHandling element rather than keeping only the
        // last one.
        var handlings: MutableList<OverlayCommandInfo> = mutableListOf()
        var states: OverlayStatesSource? = null
        var children: List<OverlayData>? = null

        var showScrollIndicators: Boolean? = null
        var allowPause: Boolean? = null
        var allowCircularSwiping: Boolean? = null
        var hiddenUntilTriggered: Boolean? = null
        var showControlsByDefault: Boolean? = null
        var hideWhenFinishedPlaying: Boolean? = null
        var autoStart: Boolean? = null
        var playInContext: Boolean? = null
        var tapEnabled: Boolean? = null
        var swipeEnabled: Boolean? = null
        var circularViewEnabled: Boolean? = null
        var autoPlayStopAtLast: Boolean? = null
        var framesPerSecond: Double? = null
        var autoStartDelay: Long? = null
        var reverseImageOrder: Boolean? = null
        var loopCount: Int? = null
        var useTransparentBackground: Boolean? = null
        var continuePlayingInBackground: Boolean? = null
        var userInteractionEnabled: Boolean? = null
        var scaleContentToFit: Boolean? = null
        var isTrustedContent: Boolean? = null

        var streamInfo: StreamInfo? = null
        var linkUrl: String? = null
        var reqNavConfirm: Boolean? = null
        var openInApp: Boolean? = null
        var webViewUrl: String? = null

        val depth = parser.depth
        while (true) {
            // The loop reacts to start tags at any depth. Names not listed below are not skipped
            // as a whole, so a known element nested inside one of them is still read here.
            if (parser.depth != depth || parser.eventType != XmlPullParser.END_TAG) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        // Any failure while reading one element is printed and leaves that setting
                        // as it was. Examples are "abc" for loopCount, or an element with no text
                        // making parseContent throw. The loop then continues from wherever the
                        // parser stopped.
                        try {
                            // Boolean settings are true only for the text "true", in any case.
                            // framesPerSecond is divided by 1000 to give frames per millisecond,
                            // so 24 becomes 0.024. The two durations are seconds times 1000,
                            // truncated, so 1.5 becomes 1500 and 0.0004 becomes 0.
                            when (parser.name) {
                                "allowPause" -> allowPause = parseContent(parser).toBoolean()
                                "allowCircularSwiping" -> allowCircularSwiping = parseContent(parser).toBoolean()
                                "circularViewEnabled" -> circularViewEnabled = parseContent(parser).toBoolean()
                                "hiddenUntilTriggered" -> hiddenUntilTriggered = parseContent(parser).toBoolean()
                                "showControlsByDefault" -> showControlsByDefault = parseContent(parser).toBoolean()
                                "hideWhenFinishedPlaying" -> hideWhenFinishedPlaying = parseContent(parser).toBoolean()
                                "autoStart" -> autoStart = parseContent(parser).toBoolean()
                                "playInContext" -> playInContext = parseContent(parser).toBoolean()
                                "tapEnabled" -> tapEnabled = parseContent(parser).toBoolean()
                                "swipeEnabled" -> swipeEnabled = parseContent(parser).toBoolean()
                                "autoPlayStopAtLast" -> autoPlayStopAtLast = parseContent(parser).toBoolean()
                                "reverseImageOrder" -> reverseImageOrder = parseContent(parser).toBoolean()
                                "continuePlayingInBackground" -> continuePlayingInBackground = parseContent(parser).toBoolean()
                                "useTransparentBackground" -> useTransparentBackground = parseContent(parser).toBoolean()
                                "scaleContentToFit" -> scaleContentToFit = parseContent(parser).toBoolean()
                                "userInteractionEnabled" -> userInteractionEnabled = parseContent(parser).toBoolean()
                                "isTrustedContent" -> isTrustedContent = parseContent(parser).toBoolean()
                                "showScrollIndicators" -> showScrollIndicators = parseContent(parser).toBoolean()
                                "reqNavConfirm" -> reqNavConfirm = parseContent(parser).toBoolean()
                                "openInApp" -> openInApp = parseContent(parser).toBoolean()
                                "loopCount" -> loopCount = parseContent(parser).toInt()
                                "framesPerSecond" -> framesPerSecond = parseContent(parser).toDouble() / 1000.0
                                // seconds are converted to milliseconds
                                "stateTransitionDuration" -> stateTransitionDuration = (parseContent(parser).toDouble() * 1000).toLong()
                                "autoStartDelay" -> autoStartDelay = (parseContent(parser).toDouble() * 1000).toLong()
                                "url" -> linkUrl = parseContent(parser)
                                "audioUrl" -> {
                                    val url = parseContent(parser)
                                    // audioUrl and videoUrl share one field, so whichever appears
                                    // last decides the media stream. Its location comes from
                                    // getLocation, which gives CLOUD or null.
                                    streamInfo = StreamInfo(ResourceUrl(getLocation(url), url))
                                }
                                "videoUrl" -> {
                                    val url = parseContent(parser)
                                    streamInfo = StreamInfo(ResourceUrl(getLocation(url), url))
                                }
                                "webViewUrl" -> webViewUrl = parseContent(parser)
                                "upStateURL" -> parseContent(parser)
                                "downStateURL" -> parseContent(parser)
                                "eventHandling" -> handlings.addAll(EventHandlingParser().parse(parser))
                                "overlayAsset" -> assets.add(parseAsset(parser))
                                "bindings" -> {
                                    // Each bindings element replaces any earlier one; the same
                                    // holds for states and children below.
                                    bindings = OverlayBindingsParser().parse(parser)
                                }
                                "states" -> {
                                    states = OverlayStatesParser().parse(parser)
                                }
                                "children" -> {
                                    // OverlaysParser reads the nested overlays, so overlay data
                                    // can recurse through its children.
                                    children = OverlaysParser().parse(parser)
                                }
                            }
                        } catch (throwable: Throwable) {
                            throwable.printStackTrace()
                        }
                    }
                    else -> {}
                }
                parser.next()
            } else {
                break
            }
        }

        // A Link exists only when a url element was read, and both of its flags are false unless
        // their elements were set. A failure in linkUrlParser is printed and then rethrown, so
        // unlike the element errors above, it aborts the whole parse.
        val link = linkUrl?.let {
            try {
                Link(
                    linkUrlParser.parse(it),
                    openInApp = openInApp ?: false,
                    requireNavigationConfirm = reqNavConfirm ?: false
                )
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                throw throwable
            }
        }

        // webViewUrl gets the same CLOUD-or-null location rule as the media URLs.
        val htmlInfo = webViewUrl?.let {
            HtmlInfo(
                url = ResourceUrl(
                    location = getLocation(it),
                    identifier = it
                )
            )
        }

        // stateTransitionDuration is passed on as stateTransitionDelay, and framesPerSecond,
        // already per millisecond, is passed as fpms.
        return OverlayDataSource(
            stateTransitionDelay = stateTransitionDuration,
            assets = assets,
            bindings = bindings,
            commandInfos = handlings,
            statesSource = states,
            children = children,
            showScrollIndicators = showScrollIndicators,
            allowPause = allowPause,
            allowCircularSwiping = allowCircularSwiping,
            hiddenUntilTriggered = hiddenUntilTriggered,
            showControlsByDefault = showControlsByDefault,
            hideWhenFinishedPlaying = hideWhenFinishedPlaying,
            autoStart = autoStart,
            playInContext = playInContext,
            tapEnabled = tapEnabled,
            swipeEnabled = swipeEnabled,
            circularViewEnabled = circularViewEnabled,
            autoPlayStopAtLast = autoPlayStopAtLast,
            fpms = framesPerSecond,
            autoStartDelay = autoStartDelay,
            mediaInfo = streamInfo,
            link = link,
            reverseImageOrder = reverseImageOrder,
            loopCount = loopCount,
            continuePlayingInBackground = continuePlayingInBackground,
            htmlInfo = htmlInfo,
            userInteractionEnabled = userInteractionEnabled,
            useTransparentBackground = useTransparentBackground,
            scaleContentToFit = scaleContentToFit,
            isTrustedContent = isTrustedContent
        )
    }

    private fun getLocation(identifier: String): ResourceLocation? {
        return if (identifier.contains("http", ignoreCase = true) || identifier.contains("https", ignoreCase = true)) {
            ResourceLocation.CLOUD
        } else {
            null
        }
    }

    /**
     * Call this on a start tag; it reads until the matching end tag and returns the text it saw.
     * When there are several text events, including text inside nested elements, only the last one
     * is kept. An element without any text leaves content null, and the !! throws, which the
     * caller's try catches.
     */
    private fun parseContent(parser: XmlPullParser): String {
        var content: String? = null

        val depth = parser.depth
        while (true) {
            if (parser.depth != depth || parser.eventType != XmlPullParser.END_TAG) {
                when (parser.eventType) {
                    XmlPullParser.TEXT -> {
                        content = parser.text
                    }
                }
                parser.next()
            } else {
                break
            }
        }

        return content!!
    }

    /**
     * Reads one overlayAsset element: its attributes supply id, tag, size and orientation, and its
     * text is the resource path.
     */
    private fun parseAsset(parser: XmlPullParser): OverlayAssetData {
        var id: String? = null
        var tag: String? = null
        var source: String? = null
        var width: Int? = null
        var height: Int? = null
        // landscape has no default: if no start tag carried it, the !! below throws, and the
        // caller prints the error and drops the asset. By contrast, id and tag default to empty
        // and the sizes default to 0.
        var landscape: Boolean? = null

        val depth = parser.depth
        while (true) {
            if (parser.depth != depth || parser.eventType != XmlPullParser.END_TAG) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        // Attributes are read from every start tag in the subtree, starting with
                        // the overlayAsset tag itself. A nested tag's attributes therefore
                        // overwrite earlier ones of the same name.
                        for (index in 0 until parser.attributeCount) {
                            val name = parser.getAttributeName(index)
                            val value = parser.getAttributeValue(index)
                            try {
                                when (name) {
                                    "id" -> id = value
                                    "tag" -> tag = value
                                    "width" -> width = value.toInt()
                                    "height" -> height = value.toInt()
                                    "landscape" -> landscape = value.toBoolean()
                                }
                            } catch (throwable: Throwable) {
                                throwable.printStackTrace()
                            }
                        }
                    }
                    // If the text arrives as several events, only the last one is kept as the
                    // source.
                    XmlPullParser.TEXT -> {
                        source = parser.text
                    }
                }
                parser.next()
            } else {
                break
            }
        }

        // The type is PDF only when getFileExtension yields exactly ".pdf". Every other result,
        // including a different letter case, counts as RASTER.
        return OverlayAssetData(
            url = ResourceUrl(
                identifier = source!!,
                location = null
            ),
            type = if (source!!.getFileExtension() == ".pdf") ResourceType.PDF else ResourceType.RASTER,
            id = id ?: "",
            tag = tag ?: "",
            orientation = if (landscape!!) ConcreteOrientation.LAND else ConcreteOrientation.PORT,
            width = width ?: 0,
            height = height ?: 0
        )
    }
}
