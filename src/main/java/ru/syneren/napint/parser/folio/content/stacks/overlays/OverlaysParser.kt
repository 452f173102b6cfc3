/*
 * Turns a run of XML overlay elements into OverlayData records. parse walks the elements up to the
 * enclosing end tag and hands each overlay start tag to parseOverlay. parseOverlay reads the id
 * and type attributes and delegates bounds and data sub-elements to BoundsParser and
 * OverlayDataParser. From the parsed data source it then builds the commands, attribute matches,
 * internal commands and per-orientation state sets. Both loops advance one shared XmlPullParser
 * cursor, so nested parsers move the same position that the loops then step past with next().
 * Overlays with an unrecognised type string are dropped.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG
import ru.syneren.napint.OverlayData
import ru.syneren.napint.OverlayMatchData
import ru.syneren.napint.OverlayStatesData
import ru.syneren.napint.common.Bounds
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.HorSwipeOverlayCommandInfo
import ru.syneren.napint.common.overlay.internal_command.NextStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.PlaySlideshowOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.PrevStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.ResetOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.SetOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.SetStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.SleepOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.StartOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.StopOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.impl.PauseOverlayInternalCommand
import ru.syneren.napint.common.overlay.state.OverlayState
import ru.syneren.napint.common.overlay.state.OverlayStateId
import ru.syneren.napint.parser.folio.content.stacks.bounds.BoundsParser
import ru.syneren.napint.parser.folio.content.stacks.overlays.data.OverlayDataParser
import ru.syneren.napint.parser.folio.content.stacks.overlays.data.OverlayDataSource

class OverlaysParser {

    fun parse(
        parser: XmlPullParser
    ): List<OverlayData> {
        return buildList {
            // XmlPullParser gives a start tag and its matching end tag the same depth. Recording
            // the depth here makes the loop stop at the close of the element the cursor sits on
            // when parse is called.
            val depth = parser.depth

            // End tags of nested elements are deeper, so they do not end the loop; only the end
            // tag at the recorded depth does.
            while (parser.depth != depth || parser.eventType != END_TAG) {
                if (parser.eventType == START_TAG) {
                    if (parser.name == "overlay") {
                        // parseOverlay returns null for an unrecognised type, and such overlays
                        // are not added.
                        parseOverlay(parser)?.let {
                            add(it)
                        }
                    }
                }
                parser.next()
            }

        }
    }

    /**
     * Expects the cursor on an overlay start tag and leaves it on that overlay's end tag. Throws
     * when the id attribute is missing, even for an unknown type, because the non-null assertion
     * runs before the type check decides the result.
     */
    private fun parseOverlay(
        parser: XmlPullParser
    ): OverlayData? {
        var overlayIdStr: String? = null
        var type: String? = null
        // Attributes are read before the cursor moves, because XmlPullParser exposes them only
        // while positioned on a start tag.
        for (i in 0 until parser.attributeCount) {
            val name = parser.getAttributeName(i)
            val value = parser.getAttributeValue(i)
            when (name) {
                "id" -> overlayIdStr = value
                "type" -> type = value
            }
        }

        val depth = parser.depth

        var portraitBounds: Bounds? = null
        var landBounds: Bounds? = null
        var overlayDataSourceData: OverlayDataSource? = null


        // Same depth-bounded walk as in parse. If a bounds or data element appears twice, the
        // later one overwrites the earlier.
        while (!(parser.depth == depth && parser.eventType == END_TAG)) {
            if (parser.eventType == START_TAG) {
                when (parser.name) {
                    "landscapeBounds" -> landBounds = BoundsParser().parse(parser)
                    "portraitBounds" -> portraitBounds = BoundsParser().parse(parser)
                    "data" -> overlayDataSourceData = OverlayDataParser().parse(parser)
                }
            }
            parser.next()
        }

        // Matching is exact. A missing type attribute or any other string yields null, which makes
        // the whole overlay come back as null.
        val resolvedType = when (type) {
            "button" -> OverlayType.BUTTON
            "imagepan" -> OverlayType.IMAGE_PAN
            "360" -> OverlayType.SEQUENCE
            "container" -> OverlayType.CONTAINER
            "audio" -> OverlayType.AUDIO
            "image" -> OverlayType.IMAGE
            "video" -> OverlayType.VIDEO
            "hyperlink" -> OverlayType.HYPERLINK
            "panorama" -> OverlayType.PANORAMA
            "webview" -> OverlayType.WEB
            else -> null
        }


        // Only orientations whose bounds element was present get an entry, so an overlay with
        // neither gets an empty map.
        val bounds =
            mutableMapOf<ConcreteOrientation, Bounds>().let {
                if (landBounds != null) {
                    it[ConcreteOrientation.LAND] = landBounds
                }
                if (portraitBounds != null) {
                    it[ConcreteOrientation.PORT] = portraitBounds
                }
                it
            }

        val overlayId = overlayIdStr!!


        // Groups match rules by the attribute they set, keeping source order. Two sources that
        // both set attribute X give X -> [first, second].
        val matchData = mutableMapOf<OverlayAttrId, MutableList<OverlayMatchData>>()

        overlayDataSourceData?.bindings?.matchSources?.forEach {
            val data = OverlayMatchData(
                it.listenId,
                it.listenAttr,
                it.conditionListenAttrValue,
                OverlayId(overlayId),
                it.setAttrId,
                it.setOnTrue,
                it.setOnFalse
            )

            if(!matchData.containsKey(it.setAttrId)) {
                matchData[it.setAttrId] = mutableListOf()
            }
            matchData[it.setAttrId]!!.add(data)
        }

        // The chain is null when there are no bindings or command sources, and then yields an
        // empty list. In that case neither the data's own command infos nor the swipe command are
        // added here. Otherwise the order is binding commands, then data commands, then the swipe
        // command for SEQUENCE.
        val bindCommands: List<OverlayCommandInfo> =
            overlayDataSourceData?.bindings?.commandSources
                ?.map { it.commandInfo }
                ?.plus(
                    overlayDataSourceData?.commandInfos.orEmpty()
                )?.plus(
                    when (resolvedType) {
                        OverlayType.SEQUENCE -> listOf(HorSwipeOverlayCommandInfo(false))
                        else -> emptyList()
                    }
                )
                .orEmpty()

        // associateBy keeps the last entry for each command id. With binding command a, data
        // command b and type "360", the list is [a, b, swipe, b] and the map holds a, b and the
        // swipe command. With no command sources, the list is just [b]. A data command that shares
        // an id with a binding command replaces it.
        val commandInfos =
            bindCommands
                .plus((overlayDataSourceData?.commandInfos).orEmpty())
                .associateBy { it.commandId }


        // Maps each binding command id to its internal commands. Duplicate command ids keep only
        // the last source's list, and missing bindings give an empty map.
        val internalCommands = overlayDataSourceData?.bindings?.commandSources
            ?.associateBy(
                keySelector = { it.commandId },
                valueTransform = { it.internalCommandSources.mapNotNull { internalCmd ->
                    val targetId = if(internalCmd.targetIdSource != null) {
                        OverlayId(internalCmd.targetIdSource)
                    } else {
                        OverlayId(overlayId)
                    }
                    // Command names are matched exactly, and unknown names are dropped by
                    // mapNotNull. "changestate" throws when the source has no state.
                    return@mapNotNull  when (internalCmd.commandIdSource) {
                        "set" -> SetOverlayInternalCommand(targetId, internalCmd.loopCount)
                        "reset" -> ResetOverlayInternalCommand(targetId, internalCmd.loopCount)
                        "start" -> StartOverlayInternalCommand(targetId, internalCmd.loopCount)
                        "pause" -> PauseOverlayInternalCommand(targetId, internalCmd.loopCount)
                        "stop" -> StopOverlayInternalCommand(targetId, internalCmd.loopCount)
                        "sleep" -> SleepOverlayInternalCommand(targetId, internalCmd.loopCount)
                        "nextstate" -> NextStateOverlayInternalCommand(targetId, internalCmd.loopCount)
                        "prevstate" -> PrevStateOverlayInternalCommand(targetId, internalCmd.loopCount)
                        "changestate" -> SetStateOverlayInternalCommand(internalCmd.state!!, targetId, internalCmd.loopCount)
                        "playslideshow" -> PlaySlideshowOverlayInternalCommand(
                            targetId,
                            internalCmd.loopCount,
                            internalCmd.stopAtEnd,
                            internalCmd.delay,
                            internalCmd.reverseDirection,
                            internalCmd.toggle,
                            internalCmd.stateTransitionDuration
                        )
                        else -> null
                    }
                } }
            ).orEmpty()

        val assets = overlayDataSourceData?.assets.orEmpty()
        val children = overlayDataSourceData?.children.orEmpty()
        // A child with bounds for both orientations appears in both lists.
        val landscapeChildren = children.filter {
            it.bounds.containsKey(ConcreteOrientation.LAND)
        }
        val portraitChildren = children.filter {
            it.bounds.containsKey(ConcreteOrientation.PORT)
        }

        // Null when the data has no states source. Otherwise the map always holds both
        // orientations, with a null value for an orientation where no default state id is found.
        val statesData = overlayDataSourceData?.statesSource?.let { statesSource ->
            val landDefaultStateId = (
                    if (statesSource.defaultStateSource != null) {
                        // The declared default is used only when its value equals the id of a
                        // child that has landscape bounds. Otherwise the first state with a
                        // landscape-bounded item is used.
                        val findFromDefault = landscapeChildren.any {
                            it.id.value == statesSource.defaultStateSource
                        }
                        if(findFromDefault) {
                            OverlayStateId(statesSource.defaultStateSource)
                        } else {
                            findDefaultStateId(statesSource.states, ConcreteOrientation.LAND, landscapeChildren)
                        }
                    } else {
                        findDefaultStateId(statesSource.states, ConcreteOrientation.LAND, landscapeChildren)
                    }
                    ) ?.let { stateId ->
                OverlayStatesData(
                    stateId,
                    filterStates(statesSource.states, ConcreteOrientation.LAND, landscapeChildren),
                    overlayDataSourceData.allowCircularSwiping ?: false,
                    overlayDataSourceData.stateTransitionDelay.orDefault()
                )

            }

            // Same selection as for landscape, using only the children that have portrait bounds.
            val portDefaultStateId = (
                    if (statesSource.defaultStateSource != null) {
                        val findFromDefault = portraitChildren.any {
                            it.id.value == statesSource.defaultStateSource
                        }
                        if(findFromDefault) {
                            OverlayStateId(statesSource.defaultStateSource)
                        } else {
                            findDefaultStateId(statesSource.states, ConcreteOrientation.PORT, portraitChildren)
                        }
                    } else {
                        findDefaultStateId(statesSource.states, ConcreteOrientation.PORT, portraitChildren)
                    }
                    )?.let { stateId ->


                OverlayStatesData(
                    stateId,
                    filterStates(statesSource.states, ConcreteOrientation.PORT, portraitChildren),
                    overlayDataSourceData.allowCircularSwiping ?: false,
                    overlayDataSourceData.stateTransitionDelay.orDefault()
                )
            }

            return@let mapOf(
                Pair(ConcreteOrientation.LAND, landDefaultStateId),
                Pair(ConcreteOrientation.PORT, portDefaultStateId)
            )

        }


        // A null type gives a null overlay, which parse skips. Video and audio URLs both come from
        // the same mediaInfo value.
        return resolvedType?.let { _ ->
            OverlayData(
                id = OverlayId(overlayId),
                type = resolvedType,
                bounds = bounds,
                commandsInfo = commandInfos,
                assets = assets,
                stateTransitionDelay = overlayDataSourceData?.stateTransitionDelay.orDefault(),
                matches = matchData,
                autoStart = overlayDataSourceData?.autoStart.orDefault(),
                autoStartDelay = overlayDataSourceData?.autoStartDelay.orDefault(0),
                internalCommands = internalCommands,
                states = statesData,
                allowCircularSwiping = overlayDataSourceData?.allowCircularSwiping,
                hiddenUntilTriggered = overlayDataSourceData?.hiddenUntilTriggered,
                children = children,
                videoUrl = overlayDataSourceData?.mediaInfo,
                audioUrl = overlayDataSourceData?.mediaInfo,
                link = overlayDataSourceData?.link,
                playInContext = overlayDataSourceData?.playInContext,
                showControlsByDefault = overlayDataSourceData?.showControlsByDefault,
                allowPause = overlayDataSourceData?.allowPause,
                hideWhenFinishedPlaying = overlayDataSourceData?.hideWhenFinishedPlaying,
                framesPerMillisecond = overlayDataSourceData?.fpms,
                loopCount = overlayDataSourceData?.loopCount,
                tapEnabled = overlayDataSourceData?.tapEnabled,
                swipeEnabled = overlayDataSourceData?.swipeEnabled,
                autoPlayStopAtLast = overlayDataSourceData?.autoPlayStopAtLast,
                circularViewEnabled = overlayDataSourceData?.circularViewEnabled,
                reverseImageOrder = overlayDataSourceData?.reverseImageOrder,
                continuePlayingInBackground = overlayDataSourceData?.continuePlayingInBackground,
                htmlInfo = overlayDataSourceData?.htmlInfo,
                userInteractionEnabled = overlayDataSourceData?.userInteractionEnabled,
                useTransparentBackground = overlayDataSourceData?.useTransparentBackground,
                scaleContentToFit = overlayDataSourceData?.scaleContentToFit,
                isTrustedContent = overlayDataSourceData?.isTrustedContent
            )
        }
    }

    // Keeps only the items whose overlay is a child shown in the given orientation; drops states left empty.
    private fun filterStates(
        states: Iterable<OverlayState>,
        orientation: ConcreteOrientation,
        children: Iterable<OverlayData>,
    ): List<OverlayState> {
        // Items pointing at a child that lacks bounds for the orientation are removed. With S1 =
        // [A, B] and S2 = [C], where A has both orientations and C has only portrait, landscape
        // gives [S1 = [A]] and portrait gives [S1 = [A], S2 = [C]].
        return states.mapNotNull {
            val items = it.items.filter { item ->
                children.find { childItem ->
                    childItem.id == item.overlayId && childItem.bounds.containsKey(orientation)
                } != null
            }
            // A state with no item left is dropped rather than kept empty.
            if (items.isNotEmpty()) {
                OverlayState(
                    it.id,
                    items
                )
            } else {
                null
            }
        }
    }

    /**
     * A missing Boolean becomes false and a missing Long becomes 0, unless the caller passes
     * another default.
     */
    private fun Boolean?.orDefault(default: Boolean = false) = this ?: default
    private fun Long?.orDefault(default: Long = 0) = this ?: default

    /**
     * Returns the id of the first state, in iteration order, that has an item pointing at a child
     * with bounds for the orientation. If states is empty or no item qualifies, it returns null.
     * In the example above, landscape picks S1, and portrait also picks S1 because S1 comes first.
     */
    private fun findDefaultStateId(
        states: Iterable<OverlayState>,
        orientation: ConcreteOrientation,
        children: Iterable<OverlayData>,
     ): OverlayStateId? {
        return states.find { state ->
            state.items.any {
                children.any { child ->
                    child.bounds.containsKey(orientation) && child.id == it.overlayId
                }
            }
        }?.id
    }
}
