/*
 * Converts an OverlayData tree to and from a JSON object through the wrapper bridge, handing each
 * nested value type to its own injected serializer. serialize builds one wrapper object, writes
 * the required fields first and then writes each optional field only when it is non-null;
 * deserialize reads the same keys back and passes them positionally to the OverlayData
 * constructor. Child overlays go through the same two methods recursively, so every level of the
 * tree uses one key scheme. The readable flag fixes that scheme for the whole instance.
 */
package ru.syneren.napint.json.overlay

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.OverlayData
import ru.syneren.napint.json.common.BoundsSerializer
import ru.syneren.napint.json.common.ConcreteOrientationSerializer
import ru.syneren.napint.json.overlay.state.OverlayStatesDataSerializer
import ru.syneren.napint.json.resource.HtmlSerializer
import ru.syneren.napint.json.resource.LinkSerializer
import ru.syneren.napint.json.resource.StreamSerializer

/**
 * Both directions use the key strings picked at construction, so JSON written with readable set to
 * true can only be read by an instance built with readable set to true, and the same holds for
 * false; a mismatch makes the required reads below fail.
 */
class OverlayDataSerializer(
    private val overlayIdSerializer: OverlayIdSerializer,
    private val overlayTypeSerializer: OverlayTypeSerializer,
    private val boundsSerializer: BoundsSerializer,
    private val overlayCommandIdSerializer: OverlayCommandIdSerializer,
    private val overlayCommandInfoSerializer: OverlayCommandInfoSerializer,
    private val overlayAssetSerializer: OverlayAssetSerializer,
    private val overlayAttrIdSerializer: OverlayAttrIdSerializer,
    private val overlayMatchDataSerializer: OverlayMatchDataSerializer,
    private val overlayInternalCommandSerializer: OverlayInternalCommandSerializer,
    private val concreteOrientationSerializer: ConcreteOrientationSerializer,
    private val overlayStatesDataSerializer: OverlayStatesDataSerializer,
    private val streamSerializer: StreamSerializer,
    private val linkSerializer: LinkSerializer,
    private val htmlSerializer: HtmlSerializer,
    private val bridge: JsonWrappersBridge,
    readable: Boolean,
) {

    // Full property names when readable, compact single-character keys otherwise
    private val id = if (readable) "id" else "0"
    private val type = if (readable) "type" else "1"
    private val bounds = if (readable) "bounds" else "2"
    private val commandsInfo = if (readable) "commandsInfo" else "3"
    private val assets = if (readable) "assets" else "4"
    private val stateTransitionDelay = if (readable) "stateTransitionDelay" else "5"
    private val matches = if (readable) "matches" else "6"
    private val autoStart = if (readable) "autoStart" else "7"
    private val autoStartDelay = if (readable) "autoStartDelay" else "8"
    private val internalCommands = if (readable) "internalCommands" else "9"
    private val states = if (readable) "states" else "a"

    /**
     * Keys from here on belong to optional properties: serialize leaves them out when the value is
     * null, and deserialize turns a missing key back into null.
     */
    private val allowCircularSwiping = if (readable) "allowCircularSwiping" else "b"
    private val hiddenUntilTriggered = if (readable) "hiddenUntilTriggered" else "c"
    private val children = if (readable) "children" else "d"
    private val videoUrl = if (readable) "videoUrl" else "e"
    private val audioUrl = if (readable) "audioUrl" else "f"
    private val link = if (readable) "link" else "g"
    private val playInContext = if (readable) "playInContext" else "h"
    private val showControlsByDefault = if (readable) "showControlsByDefault" else "i"
    private val allowPause = if (readable) "allowPause" else "j"
    private val hideWhenFinishedPlaying = if (readable) "hideWhenFinishedPlaying" else "k"
    private val fpms = if (readable) "fpms" else "l"
    private val loopCount = if (readable) "loopCount" else "m"
    private val tapEnabled = if (readable) "tapEnabled" else "n"
    private val swipeEnabled = if (readable) "swipeEnabled" else "o"
    private val autoPlayStopAtLast = if (readable) "autoPlayStopAtLast" else "p"
    private val circularViewEnabled = if (readable) "circularViewEnabled" else "q"
    private val reverseImageOrder = if (readable) "reverseImageOrder" else "r"
    private val continuePlayingInBackground = if (readable) "continuePlayingInBackground" else "s"
    /**
     * In readable mode this key is "html", not the property name htmlInfo.
     */
    private val htmlInfo = if (readable) "html" else "t"
    private val userInteractionEnabled = if (readable) "userInteractionEnabled" else "u"
    private val useTransparentBackground = if (readable) "useTransparentBackground" else "v"
    private val scaleContentToFit = if (readable) "scaleContentToFit" else "w"
    private val isTrustedContent = if (readable) "isTrustedContent" else "x"

    /**
     * Returns a fresh wrapper on every call and does not mutate the input; nested maps become JSON
     * objects keyed by the string form of their map keys, and lists become JSON arrays in list
     * order.
     */
    fun serialize(input: OverlayData): JsonObjectWrapper {
        return bridge.createJsonObjectWrapper().apply {

            set(id, overlayIdSerializer.serialize(input.id))
            set(type, overlayTypeSerializer.serialize(input.type))

            // Each orientation becomes an object key, so two orientations that serialize to the
            // same string would leave only the later entry in the output.
            val boundsWrapper = bridge.createJsonObjectWrapper()

            input.bounds.forEach {
                boundsWrapper.set(
                    concreteOrientationSerializer.serialize(it.key),
                    boundsSerializer.serialize(it.value)
                )
            }

            set(bounds, boundsWrapper)

            val commandsInfoWrapper = bridge.createJsonObjectWrapper()

            input.commandsInfo.forEach {
                commandsInfoWrapper.set(
                    overlayCommandIdSerializer.serialize(it.key),
                    overlayCommandInfoSerializer.serialize(it.value)
                )
            }

            set(commandsInfo, commandsInfoWrapper)


            // Assets are written as an array so that their order survives the round trip.
            val assetsWrapper = bridge.createJsonArrayWrapper()

            input.assets.forEach {
                assetsWrapper.add(
                    overlayAssetSerializer.serialize(it)
                )
            }

            set(assets, assetsWrapper)

            set(stateTransitionDelay, input.stateTransitionDelay)

            val matchesWrapper = bridge.createJsonObjectWrapper()

            input.matches.forEach {

                // One array per attribute id keeps the full ordered list of match entries under
                // that id, even when the list is empty.
                val matchListWrapper = bridge.createJsonArrayWrapper()
                it.value.forEach { overlayMatchData ->
                    matchListWrapper.add(
                        overlayMatchDataSerializer.serialize(
                            overlayMatchData
                        )
                    )
                }

                matchesWrapper.set(
                    overlayAttrIdSerializer.serialize(it.key),
                    matchListWrapper
                )
            }

            set(matches, matchesWrapper)

            set(autoStart, input.autoStart)
            set(autoStartDelay, input.autoStartDelay)

            // Same shape as matches: each command id maps to an ordered array of internal
            // commands.
            val internalCommandsWrapper = bridge.createJsonObjectWrapper()

            input.internalCommands.forEach {

                val commandListWrapper = bridge.createJsonArrayWrapper()
                it.value.forEach { overlayInternalCommand ->
                    commandListWrapper.add(
                        overlayInternalCommandSerializer.serialize(
                            overlayInternalCommand
                        )
                    )
                }

                internalCommandsWrapper.set(
                    overlayCommandIdSerializer.serialize(it.key),
                    commandListWrapper
                )
            }

            set(internalCommands, internalCommandsWrapper)

            // A null states map writes no key at all, while a non-null map always writes an
            // object, possibly empty, so deserialize can tell these two cases apart.
            input.states?.let { originalStates ->

                val statesWrapper = bridge.createJsonObjectWrapper()

                originalStates.forEach {

                    // Entries with a null value are dropped. For example, a map holding two
                    // orientations, one of them mapped to null, is written as an object with a
                    // single key, and reading it back gives a one-entry map. The !! repeats the
                    // check because the compiler cannot smart-cast the entry's value.
                    if (it.value != null) {
                        statesWrapper.set(
                            concreteOrientationSerializer.serialize(it.key),
                            overlayStatesDataSerializer.serialize(it.value!!)
                        )
                    }
                }

                set(states, statesWrapper)
            }

            // Each optional scalar is written only when present; a stored false is still written,
            // because only null is skipped.
            input.allowCircularSwiping?.let {
                set(allowCircularSwiping, it)
            }

            input.hiddenUntilTriggered?.let {
                set(hiddenUntilTriggered, it)
            }

            input.children?.let { childrenData ->

                val childrenWrapper = bridge.createJsonArrayWrapper()


                // Recursive call on this serializer, so each child is written with the same key
                // scheme and optional-field rules; nesting depth is bounded only by the input
                // tree.
                childrenData.forEach {
                    childrenWrapper.add(serialize(it))
                }

                set(children, childrenWrapper)
            }


            input.videoUrl?.let {
                set(videoUrl, streamSerializer.serialize(it))
            }

            input.audioUrl?.let {
                set(audioUrl, streamSerializer.serialize(it))
            }

            input.link?.let {

                set(link, linkSerializer.serialize(it))
            }

            input.playInContext?.let {
                set(playInContext, it)
            }

            input.showControlsByDefault?.let {
                set(showControlsByDefault, it)
            }

            input.allowPause?.let {
                set(allowPause, it)
            }

            input.hideWhenFinishedPlaying?.let {
                set(hideWhenFinishedPlaying, it)
            }

            input.framesPerMillisecond?.let {
                set(fpms, it)
            }

            input.loopCount?.let {
                set(loopCount, it)
            }

            input.tapEnabled?.let {
                set(tapEnabled, it)
            }

            input.swipeEnabled?.let {
                set(swipeEnabled, it)
            }

            input.autoPlayStopAtLast?.let {
                set(autoPlayStopAtLast, it)
            }

            input.circularViewEnabled?.let {
                set(circularViewEnabled, it)
            }

            input.reverseImageOrder?.let {
                set(reverseImageOrder, it)
            }

            input.continuePlayingInBackground?.let {
                set(continuePlayingInBackground, it)
            }

            input.htmlInfo?.let {
                set(htmlInfo, htmlSerializer.serialize(it))
            }

            // The label makes the name resolve to this serializer's key field rather than to a
            // member of the same name on the wrapper that is the receiver inside apply.
            input.userInteractionEnabled?.let {
                set(this@OverlayDataSerializer.userInteractionEnabled, it)
            }

            input.useTransparentBackground?.let {
                set(this@OverlayDataSerializer.useTransparentBackground, it)
            }

            input.scaleContentToFit?.let {
                set(this@OverlayDataSerializer.scaleContentToFit, it)
            }

            input.isTrustedContent?.let {
                set(this@OverlayDataSerializer.isTrustedContent, it)
            }

        }
    }

    /**
     * Arguments are passed by position, so their order must match the parameter order of
     * OverlayData. Each required key is read with !!, so a missing required key throws instead of
     * producing a default value.
     */
    fun deserialize(input: JsonObjectWrapper): OverlayData {

        return OverlayData(
            input.get(id)!!.asString.let(overlayIdSerializer::deserialize),
            input.get(type)!!.asString.let(overlayTypeSerializer::deserialize),
            input.get(bounds)!!.asJsonObject.map {
                // map over the object gives pairs of key string and value element; toMap keeps the
                // last pair when two keys deserialize to the same orientation.
                concreteOrientationSerializer.deserialize(it.first) to boundsSerializer.deserialize(
                    it.second.asJsonObject
                )
            }.toMap(),
            input.get(commandsInfo)!!.asJsonObject.map {
                overlayCommandIdSerializer.deserialize(it.first) to overlayCommandInfoSerializer.deserialize(
                    it.second.asJsonObject
                )
            }.toMap(),
            input.get(assets)!!.asJsonArray.map { overlayAssetSerializer.deserialize(it.asJsonObject) },
            input.get(stateTransitionDelay)!!.asLong,
            input.get(matches)!!.asJsonObject.map {
                // The local names attrId and matches shadow nothing outside this lambda, but
                // matches here is the list, not the key field of the same name.
                val attrId = overlayAttrIdSerializer.deserialize(it.first)
                val matches = it.second.asJsonArray.map { match ->
                    overlayMatchDataSerializer.deserialize(match.asJsonObject)
                }
                attrId to matches
            }.toMap(),
            input.get(autoStart)!!.asBoolean,
            input.get(autoStartDelay)!!.asLong,
            input.get(internalCommands)!!.asJsonObject.map {
                val commandId = overlayCommandIdSerializer.deserialize(it.first)
                val commands =
                    it.second.asJsonArray.map { command -> overlayInternalCommandSerializer.deserialize(
                        command.asJsonObject
                    ) }
                commandId to commands
            }.toMap(),
            input.get(states)?.asJsonObject?.map {
                concreteOrientationSerializer.deserialize(it.first) to overlayStatesDataSerializer.deserialize(
                    it.second.asJsonObject
                )
            }?.toMap(),
            input.get(allowCircularSwiping)?.asBoolean,
            input.get(hiddenUntilTriggered)?.asBoolean,
            input.get(children)?.asJsonArray?.map {
                deserialize(it.asJsonObject)
            },
            input.get(videoUrl)?.asJsonObject?.let { streamSerializer.deserialize(it) },
            input.get(audioUrl)?.asJsonObject?.let { streamSerializer.deserialize(it) },
            input.get(link)?.asJsonObject?.let { linkSerializer.deserialize(it) },
            input.get(playInContext)?.asBoolean,
            input.get(showControlsByDefault)?.asBoolean,
            input.get(allowPause)?.asBoolean,
            input.get(hideWhenFinishedPlaying)?.asBoolean,
            input.get(fpms)?.asDouble,
            input.get(loopCount)?.asInt,
            input.get(tapEnabled)?.asBoolean,
            input.get(swipeEnabled)?.asBoolean,
            input.get(autoPlayStopAtLast)?.asBoolean,
            input.get(circularViewEnabled)?.asBoolean,
            input.get(reverseImageOrder)?.asBoolean,
            input.get(continuePlayingInBackground)?.asBoolean,
            input.get(htmlInfo)?.asJsonObject?.let(htmlSerializer::deserialize),
            input.get(userInteractionEnabled)?.asBoolean,
            input.get(useTransparentBackground)?.asBoolean,
            input.get(scaleContentToFit)?.asBoolean,
            input.get(isTrustedContent)?.asBoolean
        )
    }
}
