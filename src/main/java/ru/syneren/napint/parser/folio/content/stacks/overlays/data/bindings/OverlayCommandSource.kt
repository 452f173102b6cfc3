/*
 * Couples one recognized overlay event with its command info and the actions parsed from its
 * action children, in document order.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays.data.bindings

import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo

data class OverlayCommandSource(
    val commandId: OverlayCommandId,
    val internalCommandSources: List<OverlayInternalCommandSource>,
    val commandInfo: OverlayCommandInfo
)
