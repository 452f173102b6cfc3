/*
 * Holds a listened overlay attribute and its condition value, plus the attribute to set and the
 * untyped values for true and false.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays.data.bindings

import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

data class OverlayMatchSource(
    val listenId: OverlayId,
    val listenAttr: OverlayAttrId,
    val conditionListenAttrValue: Any,
    val setAttrId: OverlayAttrId,
    val setOnTrue: Any,
    val setOnFalse: Any
)
