/*
 * Turns parsed overlay descriptions into runtime overlay objects, recursing into container
 * children. toOverlays walks a list in order, and toOverlay picks the concrete overlay class from
 * the type, converting bounds and asset sizes with the per-orientation scale coefficient and
 * passing in the shared services. Conversion has side effects on the communication service: each
 * built overlay is registered under its id, and each match is added as an attribute listener while
 * its overlay's arguments are built. For containers, children are first shifted so that negative
 * coordinates on scrollable axes start at zero. The container's scroll area and content offset are
 * then derived from those shifted children.
 */
package ru.syneren.interactive.parser.napint

import ru.syneren.delayed_task.DelayedTasksScheduler
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.applyCof
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.impl.AudioOverlay
import ru.syneren.interactive.overlay.impl.ButtonOverlay
import ru.syneren.interactive.overlay.impl.ContainerOverlay
import ru.syneren.interactive.overlay.impl.HyperlinkOverlay
import ru.syneren.interactive.overlay.impl.ImageOverlay
import ru.syneren.interactive.overlay.impl.ImagePanOverlay
import ru.syneren.interactive.overlay.impl.PanoramaOverlay
import ru.syneren.interactive.overlay.impl.SequenceOverlay
import ru.syneren.interactive.overlay.impl.VideoOverlay
import ru.syneren.interactive.overlay.impl.WebOverlay
import ru.syneren.interactive.overlay.internal_command.OverlayInternalCommandsExecutor
import ru.syneren.interactive.overlay.link.OverlayLinksHandler
import ru.syneren.interactive.overlay.match.OverlayMatch
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.overlay.state.OverlayStates
import ru.syneren.napint.OverlayAssetData
import ru.syneren.napint.OverlayData
import ru.syneren.napint.OverlayMatchData
import ru.syneren.napint.OverlayStatesData
import ru.syneren.napint.common.Bounds
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.Point
import ru.syneren.napint.common.ScaleCof
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.internal_command.OverlayInternalCommand

/**
 * Keeps input order. Inside a container the children are converted before the container itself, so
 * nested overlays are registered before their parent.
 */
fun List<OverlayData>.toOverlays(
    scaleCof: ScaleCof,
    communicationService: OverlaysCommunicationService,
    linksHandler: OverlayLinksHandler,
    scheduler: DelayedTasksScheduler,
    mediaManager: MediaManager
): List<Overlay> {
    val list = mutableListOf<Overlay>()

    for (overlayData in this) {
        list.add(overlayData.toOverlay(scaleCof, communicationService, linksHandler, scheduler, mediaManager) ?: continue)
    }

    return list
}

/**
 * Every branch converts the shared fields the same way and adds type-specific ones, filling unset
 * optional flags with fixed defaults. AUDIO, HYPERLINK, VIDEO and WEB require their url, link or
 * html field, and a missing one throws NullPointerException, which aborts the whole list
 * conversion.
 */
private fun OverlayData.toOverlay(
    scaleCof: ScaleCof,
    communicationService: OverlaysCommunicationService,
    linksHandler: OverlayLinksHandler,
    scheduler: DelayedTasksScheduler,
    mediaManager: MediaManager
) = when (type) {
    OverlayType.AUDIO -> AudioOverlay(
        id,
        commandsInfo,
        assets.toOverlayAssets(scaleCof),
        bounds.toViewBoundsMap(scaleCof),
        matches.toOverlayMatches(communicationService),
        internalCommands.toOverlayInternalCommandsExecutors(communicationService),
        communicationService,
        audioUrl!!,
        autoStart,
        autoStartDelay,
        continuePlayingInBackground ?: false,
        mediaManager,
        scheduler
    )
    OverlayType.BUTTON -> ButtonOverlay(
        id,
        commandsInfo,
        assets.toOverlayAssets(scaleCof),
        bounds.toViewBoundsMap(scaleCof),
        matches.toOverlayMatches(communicationService),
        internalCommands.toOverlayInternalCommandsExecutors(communicationService),
        communicationService,
        stateTransitionDelay
    )
    OverlayType.CONTAINER -> {
        // Scroll commands decide on which axes children with negative coordinates are allowed to
        // widen the scroll area.
        val hasHorizontalScroll = commandsInfo.containsKey(OverlayCommandId.HOR_SCROLL)
        val hasVerticalScroll = commandsInfo.containsKey(OverlayCommandId.VER_SCROLL)

        // Offsets are computed for both LAND and PORT, whether or not the container has bounds for
        // them. Example: children at x = -50 and x = 20 with HOR_SCROLL give offset x = -50;
        // without HOR_SCROLL the offset x is 0.
        val offsetsMap = mapOf(
            ConcreteOrientation.LAND to processOffsets(ConcreteOrientation.LAND, hasHorizontalScroll, hasVerticalScroll, children ?: emptyList()),
            ConcreteOrientation.PORT to processOffsets(ConcreteOrientation.PORT, hasHorizontalScroll, hasVerticalScroll, children ?: emptyList())
        )

        // Child bounds are shifted by minus the offset, so in the example above x = -50 becomes 0
        // and x = 20 becomes 70.
        val offsettedChildren = children?.applyOffsets(offsetsMap) ?: emptyList()

        // Only orientations present in the container's own bounds get a view area. The area is the
        // larger of the children's far edge and the container size grown by the offset. Example:
        // width 300 with offset x = -50 gives horSpace 350, and a child right edge of 330 keeps
        // the width at 350 before scaling.
        val viewAreasMap = bounds.map { (orientation, bounds) ->
            val offset = offsetsMap[orientation]!!

            val horSpace = bounds.width - offset.x
            val verSpace = bounds.height - offset.y

            val childrenOffsetedToLeft = offsettedChildren
            // Right and bottom extents are measured on the shifted children, so they already
            // include the offset.
            val maxOverlayArea = maxOverlayArea(orientation, childrenOffsetedToLeft)

            (orientation to ViewSize(
                applyCof(maxOverlayArea.x.coerceAtLeast(horSpace), scaleCof.get(orientation)),
                applyCof(maxOverlayArea.y.coerceAtLeast(verSpace), scaleCof.get(orientation))
            ))
        }.toMap()

        // Content offset per orientation is the scaled offset with its sign flipped. It is built
        // from offsetsMap, so it holds both LAND and PORT even if the container lacks bounds for
        // one of them.
        val offsetMap = offsetsMap.map {
            val cof = scaleCof.get(it.key)

            it.key to Point(-applyCof(it.value.x, cof), -applyCof(it.value.y, cof))
        }.toMap()

        // Children are built from the shifted data. A nested container repeats this offset
        // computation on its own children.
        val childOverlays = offsettedChildren.toOverlays(scaleCof, communicationService, linksHandler, scheduler, mediaManager)

        ContainerOverlay(
            id,
            commandsInfo,
            assets.toOverlayAssets(scaleCof),
            bounds.toViewBoundsMap(scaleCof),
            matches.toOverlayMatches(communicationService),
            internalCommands.toOverlayInternalCommandsExecutors(communicationService),
            communicationService,
            states?.toOverlayStatesMap(scheduler),
            allowCircularSwiping ?: false,
            hiddenUntilTriggered ?: false,
            childOverlays,
            offsetMap,
            viewAreasMap
        )
    }
    OverlayType.HYPERLINK -> HyperlinkOverlay(
        id,
        commandsInfo,
        assets.toOverlayAssets(scaleCof),
        bounds.toViewBoundsMap(scaleCof),
        matches.toOverlayMatches(communicationService),
        internalCommands.toOverlayInternalCommandsExecutors(communicationService),
        communicationService,
        link!!,
        linksHandler
    )
    OverlayType.IMAGE -> ImageOverlay(
        id,
        commandsInfo,
        assets.toOverlayAssets(scaleCof),
        bounds.toViewBoundsMap(scaleCof),
        matches.toOverlayMatches(communicationService),
        internalCommands.toOverlayInternalCommandsExecutors(communicationService),
        communicationService
    )
    OverlayType.IMAGE_PAN -> ImagePanOverlay(
        id,
        commandsInfo,
        assets.toOverlayAssets(scaleCof),
        bounds.toViewBoundsMap(scaleCof),
        matches.toOverlayMatches(communicationService),
        internalCommands.toOverlayInternalCommandsExecutors(communicationService),
        communicationService
    )
    OverlayType.PANORAMA -> PanoramaOverlay(
        id,
        commandsInfo,
        assets.toOverlayAssets(scaleCof),
        bounds.toViewBoundsMap(scaleCof),
        matches.toOverlayMatches(communicationService),
        internalCommands.toOverlayInternalCommandsExecutors(communicationService),
        communicationService
    )
    OverlayType.SEQUENCE -> SequenceOverlay(
        id,
        commandsInfo,
        assets.toOverlayAssets(scaleCof),
        bounds.toViewBoundsMap(scaleCof),
        matches.toOverlayMatches(communicationService),
        internalCommands.toOverlayInternalCommandsExecutors(communicationService),
        communicationService,
        autoStart,
        autoStartDelay,
        framesPerMillisecond ?: 60.0 / 1000.0,
        loopCount ?: 0,
        tapEnabled ?: true,
        swipeEnabled ?: true,
        autoPlayStopAtLast ?: false,
        circularViewEnabled ?: true,
        reverseImageOrder ?: false,
        scheduler
    )
    OverlayType.VIDEO -> VideoOverlay(
        id,
        commandsInfo,
        assets.toOverlayAssets(scaleCof),
        bounds.toViewBoundsMap(scaleCof),
        matches.toOverlayMatches(communicationService),
        internalCommands.toOverlayInternalCommandsExecutors(communicationService),
        communicationService,
        videoUrl!!,
        autoStart,
        autoStartDelay,
        playInContext ?: true,
        showControlsByDefault ?: false,
        allowPause ?: true,
        hideWhenFinishedPlaying ?: true,
        mediaManager,
        scheduler
    )
    OverlayType.WEB -> WebOverlay(
        id,
        commandsInfo,
        assets.toOverlayAssets(scaleCof),
        bounds.toViewBoundsMap(scaleCof),
        matches.toOverlayMatches(communicationService),
        internalCommands.toOverlayInternalCommandsExecutors(communicationService),
        communicationService,
        htmlInfo!!,
        autoStart,
        autoStartDelay,
        userInteractionEnabled ?: true,
        useTransparentBackground ?: false,
        scaleContentToFit ?: false,
        isTrustedContent ?: false,
        scheduler
    )
}.also {
    // Registration happens after the whole overlay, including any children, has been built, and
    // uses the overlay's own id.
    communicationService.registerOverlay(it.id, it)
}

private fun List<OverlayData>.applyOffsets(offsetsMap: Map<ConcreteOrientation, Point>): List<OverlayData> {
    return this.map { it.applyOffsets(offsetsMap) }
}

/**
 * Rebuilds the data with only the bounds changed, passing every other field positionally, so the
 * argument order must follow the OverlayData constructor. Nested children are left untouched and
 * keep coordinates relative to this child.
 */
private fun OverlayData.applyOffsets(offsetsMap: Map<ConcreteOrientation, Point>): OverlayData {
    return OverlayData(
        id,
        type,
        bounds.map {
            val offset = offsetsMap[it.key]!!
            // Subtracting a negative offset moves the child right or down; width and height are
            // kept.
            it.key to Bounds(it.value.x - offset.x, it.value.y - offset.y, it.value.width, it.value.height)
        }.toMap(),
        commandsInfo,
        assets,
        stateTransitionDelay,
        matches,
        autoStart,
        autoStartDelay,
        internalCommands,
        states,
        allowCircularSwiping,
        hiddenUntilTriggered,
        children,
        videoUrl,
        audioUrl,
        link,
        playInContext,
        showControlsByDefault,
        allowPause,
        hideWhenFinishedPlaying,
        framesPerMillisecond,
        loopCount,
        tapEnabled,
        swipeEnabled,
        autoPlayStopAtLast,
        circularViewEnabled,
        reverseImageOrder,
        continuePlayingInBackground,
        htmlInfo,
        userInteractionEnabled,
        useTransparentBackground,
        scaleContentToFit,
        isTrustedContent,
    )
}

// Правая и нижняя границы области, занимаемой дочерними элементами
private fun maxOverlayArea(orientation: ConcreteOrientation, overlays: List<OverlayData>): Point {
    // Both maxima start at 0, so with no children, or only children lying left of or above the
    // origin, the result is (0, 0).
    var maxX = 0
    var maxY = 0

    for (overlay in overlays) {
        // Children with no bounds for this orientation are ignored.
        val bounds = overlay.bounds[orientation] ?: continue
        if ((bounds.x + bounds.width) > maxX) maxX = bounds.x + bounds.width
        if ((bounds.y + bounds.height) > maxY) maxY = bounds.y + bounds.height
    }

    return Point(maxX, maxY)
}

// Наименьшие отрицательные координаты дочерних элементов, только по осям с прокруткой
private fun processOffsets(orientation: ConcreteOrientation, withExtraHorizontalScroll: Boolean, withExtraVerticalScroll: Boolean, overlays: List<OverlayData>): Point {
    // Both minima start at 0, so only negative coordinates change the offset; children that all
    // lie at positive positions give (0, 0).
    var offsetX = 0
    var offsetY = 0

    for (overlay in overlays) {
        val bounds = overlay.bounds[orientation] ?: continue
        if (bounds.x < offsetX) offsetX = bounds.x
        if (bounds.y < offsetY) offsetY = bounds.y
    }

    // Axes without the matching scroll command always return 0, even when children extend into
    // negative coordinates there.
    return Point(if (withExtraHorizontalScroll) offsetX else 0, if (withExtraVerticalScroll) offsetY else 0)
}

private fun Map<ConcreteOrientation, Bounds>.toViewBoundsMap(scaleCof: ScaleCof): Map<ConcreteOrientation, ViewBounds> {
    // Keys are kept, and each Bounds is converted with the coefficient of its own orientation.
    return mapValues { it.value.toViewBounds(it.key, scaleCof) }
}

private fun List<OverlayAssetData>.toOverlayAssets(scaleCof: ScaleCof): List<AssetInfo> {
    return map { it.toOverlayAsset(scaleCof) }
}

/**
 * Keeps the source width and height and adds a view size scaled by the coefficient of the asset's
 * own orientation.
 */
private fun OverlayAssetData.toOverlayAsset(scaleCof: ScaleCof): AssetInfo {
    return AssetInfo(
        url,
        type,
        orientation,
        tag,
        width,
        height,
        ViewSize(applyCof(width, scaleCof.get(orientation)), applyCof(height, scaleCof.get(orientation)))
    )
}

private fun Map<OverlayAttrId, List<OverlayMatchData>>.toOverlayMatches(communicationService: OverlaysCommunicationService): Map<OverlayAttrId, List<OverlayMatch>> {
    return mapValues { it.value.map { it.toOverlayMatch(communicationService) } }
}

private fun OverlayMatchData.toOverlayMatch(communicationService: OverlaysCommunicationService): OverlayMatch {
    return OverlayMatch(
        listenId,
        listenAttr,
        conditionListenAttrValue,
        setId,
        setAttr,
        setOnTrue,
        setOnFalse,
        communicationService
    ).also {
        // The match subscribes itself to its listened overlay id and attribute as soon as it is
        // built. This happens while the owning overlay's arguments are evaluated, so before that
        // overlay is registered.
        communicationService.addAttrChangeListener(it.listenId, it.listenAttr, it)
    }
}

private fun Map<OverlayCommandId, List<OverlayInternalCommand>>.toOverlayInternalCommandsExecutors(communicationService: OverlaysCommunicationService): Map<OverlayCommandId, OverlayInternalCommandsExecutor> {
    // Each command id gets one executor wrapping its whole list of internal commands, keeping the
    // list's order.
    return mapValues { it.value.toOverlayInternalCommandsExecutor(it.key, communicationService) }
}

private fun List<OverlayInternalCommand>.toOverlayInternalCommandsExecutor(commandId: OverlayCommandId, communicationService: OverlaysCommunicationService): OverlayInternalCommandsExecutor {
    return OverlayInternalCommandsExecutor(commandId, this, communicationService)

}

private fun Map<ConcreteOrientation, OverlayStatesData?>.toOverlayStatesMap(scheduler: DelayedTasksScheduler): Map<ConcreteOrientation, OverlayStates?> {
    // A null state entry for an orientation stays null instead of being dropped.
    return mapValues { it.value?.toOverlayStates(scheduler) }
}

private fun OverlayStatesData.toOverlayStates(scheduler: DelayedTasksScheduler): OverlayStates {
    // All state data fields are passed through unchanged, with the scheduler added for timed
    // transitions.
    return OverlayStates(defaultId, states, allowCircularSwiping, defaultStateTransitionDuration, scheduler)
}
