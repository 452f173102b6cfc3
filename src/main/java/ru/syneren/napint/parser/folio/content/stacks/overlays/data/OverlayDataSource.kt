/*
 * Holds one overlay's settings in a single immutable value: its assets and command infos, optional
 * bindings, state source and child overlays, and a flat set of playback, interaction and display
 * options.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays.data

import ru.syneren.napint.OverlayAssetData
import ru.syneren.napint.OverlayData
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.resources.HtmlInfo
import ru.syneren.napint.common.resources.Link
import ru.syneren.napint.common.resources.StreamInfo
import ru.syneren.napint.parser.folio.content.stacks.overlays.data.bindings.OverlayBindings
import ru.syneren.napint.parser.folio.content.stacks.overlays.data.states.OverlayStatesSource

/**
 * Every option is nullable, so null is a separate case from false or zero and readers must handle
 * it. Only assets and commandInfos are non-null, though either list may be empty. As a data class,
 * two instances are equal when all fields match, and copy can change a single option while keeping
 * the rest.
 */
data class OverlayDataSource(
    val stateTransitionDelay: Long?,
    val assets: List<OverlayAssetData>,
    val bindings: OverlayBindings?,
    val commandInfos: List<OverlayCommandInfo>,
    val statesSource: OverlayStatesSource?,
    val children: List<OverlayData>?,

    val showScrollIndicators: Boolean?,
    val allowPause: Boolean?,
    val allowCircularSwiping: Boolean?,
    val hiddenUntilTriggered: Boolean?,
    val showControlsByDefault: Boolean?,
    val hideWhenFinishedPlaying: Boolean?,
    val autoStart: Boolean?,
    val playInContext: Boolean?,
    val tapEnabled: Boolean?,
    val swipeEnabled: Boolean?,
    val circularViewEnabled: Boolean?,
    val autoPlayStopAtLast: Boolean?,
    val fpms: Double?,
    val autoStartDelay: Long?,
    val mediaInfo: StreamInfo?,
    val link: Link?,
    val reverseImageOrder: Boolean?,
    val loopCount: Int?,
    val continuePlayingInBackground: Boolean?,
    val htmlInfo: HtmlInfo?,
    val userInteractionEnabled: Boolean?,
    val useTransparentBackground: Boolean?,
    val scaleContentToFit: Boolean?,
    val isTrustedContent: Boolean?,
)
