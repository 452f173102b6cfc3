/*
 * Holds the default state name as raw text, possibly null, plus states in document order.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays.data.states

import ru.syneren.napint.common.overlay.state.OverlayState

data class OverlayStatesSource(
        val defaultStateSource: String?,
        val states: List<OverlayState>

)
