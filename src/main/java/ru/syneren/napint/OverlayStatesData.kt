/*
 * Immutable, module-constructed record of overlay states with a default state id, a circular
 * swiping flag and a default transition duration.
 */
package ru.syneren.napint

import ru.syneren.napint.common.overlay.state.OverlayState
import ru.syneren.napint.common.overlay.state.OverlayStateId

data class OverlayStatesData internal constructor(
	val defaultId: OverlayStateId,
	val states: List<OverlayState>,
	val allowCircularSwiping: Boolean,
	val defaultStateTransitionDuration: Long
)
