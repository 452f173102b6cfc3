/*
 * Plain value holder for one internal command: the command id and loop count are required, and
 * every other setting may be null.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays.data.bindings

data class OverlayInternalCommandSource(
    val commandIdSource: String,
    val targetIdSource: String?,
    val loopCount: Int,
    val state: String?,
    val stopAtEnd: Boolean?,
    val delay: Long?,
    val reverseDirection: Boolean?,
    val toggle: Boolean?,
    val stateTransitionDuration: Long?
)
