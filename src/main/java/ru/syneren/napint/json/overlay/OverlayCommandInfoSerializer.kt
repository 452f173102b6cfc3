/*
 * Writes each overlay command info subtype as a JSON object keyed by its command id, and rebuilds
 * the matching subtype from that id. The command id text comes from the id serializer. Swipe and
 * scroll commands also carry a reverseDirection flag, while click, double click, enter and exit
 * carry nothing else. Key names depend on the readable flag, so both sides need the same setting.
 */
package ru.syneren.napint.json.overlay

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.ClickOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.DoubleClickOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.EnterOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.ExitOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.HorScrollOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.HorSwipeOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.VerScrollOverlayCommandInfo
import ru.syneren.napint.common.overlay.command.impl.VerSwipeOverlayCommandInfo

class OverlayCommandInfoSerializer(
    private val commandIdSerializer: OverlayCommandIdSerializer,
    private val bridge: JsonWrappersBridge,
    readable: Boolean
) {

    /**
     * With readable false, the id sits under "0" and the flag under "1".
     */
    private val commandId = if (!readable) "0" else "commandId"
    private val reverseDirection = if (!readable) "1" else "reverseDirection"

    /**
     * Each branch takes the id from the instance itself rather than from the branch, and an
     * unmatched subtype leaves the object empty. For example, a horizontal swipe with
     * reverseDirection true gives {"0": id text, "1": true} when readable is false.
     */
    fun serialize(input: OverlayCommandInfo): JsonObjectWrapper {
        return bridge.createJsonObjectWrapper().apply {
            when (input) {
                is ClickOverlayCommandInfo -> {
                    set(commandId, commandIdSerializer.serialize(input.commandId))
                }
                is DoubleClickOverlayCommandInfo -> {
                    set(commandId, commandIdSerializer.serialize(input.commandId))
                }
                is EnterOverlayCommandInfo -> {
                    set(commandId, commandIdSerializer.serialize(input.commandId))
                }
                is ExitOverlayCommandInfo -> {
                    set(commandId, commandIdSerializer.serialize(input.commandId))
                }
                is HorSwipeOverlayCommandInfo -> {
                    set(commandId, commandIdSerializer.serialize(input.commandId))
                    set(reverseDirection, input.reverseDirection)
                }
                is VerSwipeOverlayCommandInfo -> {
                    set(commandId, commandIdSerializer.serialize(input.commandId))
                    set(reverseDirection, input.reverseDirection)
                }
                is HorScrollOverlayCommandInfo -> {
                    set(commandId, commandIdSerializer.serialize(input.commandId))
                    set(reverseDirection, input.reverseDirection)
                }
                is VerScrollOverlayCommandInfo -> {
                    set(commandId, commandIdSerializer.serialize(input.commandId))
                    set(reverseDirection, input.reverseDirection)

                }
            }
        }
    }

    /**
     * The subtype is chosen from the decoded id, not from the keys present. The four plain
     * commands are created fresh and ignore any reverseDirection, while the four swipe and scroll
     * ones require it and throw NullPointerException if it is missing. An id with no branch raises
     * IllegalArgumentException naming that id.
     */
    fun deserialize(input: JsonObjectWrapper): OverlayCommandInfo {
        return when (val id = commandIdSerializer.deserialize(input.get(commandId)!!.asString)) {
            OverlayCommandId.CLICK -> ClickOverlayCommandInfo()
            OverlayCommandId.DOUBLE_CLICK -> DoubleClickOverlayCommandInfo()
            OverlayCommandId.ENTER -> EnterOverlayCommandInfo()
            OverlayCommandId.EXIT -> ExitOverlayCommandInfo()
            OverlayCommandId.HOR_SWIPE -> HorSwipeOverlayCommandInfo(input.get(reverseDirection)!!.asBoolean)
            OverlayCommandId.VER_SWIPE -> VerSwipeOverlayCommandInfo(input.get(reverseDirection)!!.asBoolean)
            OverlayCommandId.HOR_SCROLL -> HorScrollOverlayCommandInfo(input.get(reverseDirection)!!.asBoolean)
            OverlayCommandId.VER_SCROLL -> VerScrollOverlayCommandInfo(input.get(reverseDirection)!!.asBoolean)
            else -> throw IllegalArgumentException("commandId can not be $id")
        }
    }

}
