/*
 * Immutable, module-constructed record linking a listened overlay attribute and condition value to
 * a target attribute and its true and false values.
 */
package ru.syneren.napint

import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

data class OverlayMatchData internal constructor(
	val listenId: OverlayId,
	val listenAttr: OverlayAttrId,
	val conditionListenAttrValue: Any,
	val setId: OverlayId,
	val setAttr: OverlayAttrId,
	val setOnTrue: Any,
	val setOnFalse: Any
)
