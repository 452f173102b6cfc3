/*
 * Holds one overlay's configuration as an immutable value with no behaviour of its own. Geometry
 * and per-state data are keyed by orientation, commands are keyed by command id, and `children`
 * nests further overlays, so one instance can root a tree. The optional settings are nullable and
 * do not affect the required fields.
 */
package ru.syneren.napint

import ru.syneren.napint.common.Bounds
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.overlay.internal_command.OverlayInternalCommand
import ru.syneren.napint.common.resources.HtmlInfo
import ru.syneren.napint.common.resources.Link
import ru.syneren.napint.common.resources.StreamInfo

/**
 * As a data class, equality and `hashCode` compare every constructor property, recursing through
 * `children`. Changes go through `copy`. Reordering parameters shifts the `componentN` functions
 * that destructuring uses. No parameter has a default, so every caller must pass all of them,
 * nulls included.
 */
data class OverlayData(
    val id: OverlayId,
    val type: OverlayType,
    val bounds: Map<ConcreteOrientation, Bounds>,
    val commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
    val assets: List<OverlayAssetData>,
    val stateTransitionDelay: Long,
    val matches: Map<OverlayAttrId, List<OverlayMatchData>>,
    val autoStart: Boolean,
    val autoStartDelay: Long,
    val internalCommands: Map<OverlayCommandId, List<OverlayInternalCommand>>,
    val states: Map<ConcreteOrientation, OverlayStatesData?>?,
    val allowCircularSwiping: Boolean?,
    val hiddenUntilTriggered: Boolean?,
    val children: List<OverlayData>?,
    val videoUrl: StreamInfo?,
    val audioUrl: StreamInfo?,
    val link: Link?,
    val playInContext: Boolean?,
    val showControlsByDefault: Boolean?,
    val allowPause: Boolean?,
    val hideWhenFinishedPlaying: Boolean?,
    val framesPerMillisecond: Double?,
    val loopCount: Int?,
    val tapEnabled: Boolean?,
    val swipeEnabled: Boolean?,
    val autoPlayStopAtLast: Boolean?,
    val circularViewEnabled: Boolean?,
    val reverseImageOrder: Boolean?,
    val continuePlayingInBackground: Boolean?,
    val htmlInfo: HtmlInfo?,
    val userInteractionEnabled: Boolean?,
    val useTransparentBackground: Boolean?,
    val scaleContentToFit: Boolean?,
    val isTrustedContent: Boolean?
)
