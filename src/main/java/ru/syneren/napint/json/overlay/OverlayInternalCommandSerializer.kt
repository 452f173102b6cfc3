/*
 * Converts overlay internal commands to and from JSON objects. Every command carries an id, a
 * target id and a loop count. Set-state commands add a compressed state, and slideshow commands
 * add up to five optional settings. On reading, the decoded command id picks which class to build.
 * The readable flag picks either descriptive keys or short digit keys, so reading needs an
 * instance built with the writer's flag.
 */
package ru.syneren.napint.json.overlay

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.overlay.OverlayInternalCommandId.*
import ru.syneren.napint.common.overlay.internal_command.NextStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.OverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.PlaySlideshowOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.PrevStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.ResetOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.SetOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.SetStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.SleepOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.StartOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.StopOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.impl.PauseOverlayInternalCommand
import ru.syneren.napint.json.compress.ParserDictionaryCompressor

class OverlayInternalCommandSerializer(
    private val overlayInternalCommandIdSerializer: OverlayInternalCommandIdSerializer,
    private val overlayIdSerializer: OverlayIdSerializer,
    private val bridge: JsonWrappersBridge,
    private val parserDictionaryCompressor: ParserDictionaryCompressor,
    readable: Boolean
) {
    /**
     * Keys are the field names when readable and the digit strings "0" to "8" otherwise, so a
     * reader using one form finds none of the keys written in the other.
     */
    private val id = if (readable) "id" else "0"
    private val targetId = if (readable) "targetId" else "1"
    private val loopCount = if (readable) "loopCount" else "2"
    private val state = if (readable) "state" else "3"
    private val stopAtEnd = if (readable) "stopAtEnd" else "4"
    private val delay = if (readable) "delay" else "5"
    private val reverseDirection = if (readable) "reverseDirection" else "6"
    private val toggle = if (readable) "toggle" else "7"
    private val stateTransitionDuration = if (readable) "stateTransitionDuration" else "8"

    /**
     * The three common fields are written for every command, then the extra fields of the subtype.
     * Command types other than the two matched below produce only those three keys.
     */
    fun serialize(input: OverlayInternalCommand): JsonObjectWrapper {
        val jsonObject = bridge.createJsonObjectWrapper()

        jsonObject[id] = overlayInternalCommandIdSerializer.serialize(input.id)
        jsonObject[targetId] = overlayIdSerializer.serialize(input.targetId)
        jsonObject[loopCount] = input.loopCount

        // The state is stored as the compressor's output and restored by decompress in
        // deserialize, so both directions need the same compressor.
        when (input) {
            is SetStateOverlayInternalCommand -> jsonObject[state] = parserDictionaryCompressor.compress(input.state)
            is PlaySlideshowOverlayInternalCommand -> {
                // Null slideshow settings are left out rather than written. Deserialize then finds
                // the key missing, and its safe calls give null back, with delay and
                // stateTransitionDuration read as Long.
                input.stopAtEnd?.let { jsonObject[stopAtEnd] = it }
                input.delay?.let { jsonObject[delay] = it }
                input.reverseDirection?.let { jsonObject[reverseDirection] = it }
                input.toggle?.let { jsonObject[toggle] = it }
                input.stateTransitionDuration?.let { jsonObject[stateTransitionDuration] = it }
            }
        }

        return jsonObject
    }

    /**
     * The three common fields are read first. A missing id, targetId or loopCount key makes the !!
     * throw a NullPointerException before any command is built.
     */
    fun deserialize(input: JsonObjectWrapper): OverlayInternalCommand {
        val internalCommandId =
            overlayInternalCommandIdSerializer.deserialize(input[id]!!.asString)
        // The local targetId and loopCount shadow the key properties, so this. is needed to reach
        // the keys. Below this point, the bare names mean the decoded values.
        val targetId = overlayIdSerializer.deserialize(input[this.targetId]!!.asString)
        val loopCount = input[this.loopCount]!!.asInt

        // A command id without a branch here falls to else and raises an IllegalArgumentException
        // that names the id.
        return when (internalCommandId) {
            START -> StartOverlayInternalCommand(targetId, loopCount)
            STOP -> StopOverlayInternalCommand(targetId, loopCount)
            PAUSE -> PauseOverlayInternalCommand(targetId, loopCount)
            SET -> SetOverlayInternalCommand(targetId, loopCount)
            RESET -> ResetOverlayInternalCommand(targetId, loopCount)
            SET_STATE -> SetStateOverlayInternalCommand(
                parserDictionaryCompressor.decompress(input[state]!!.asString),
                targetId,
                loopCount
            )
            NEXT_STATE -> NextStateOverlayInternalCommand(targetId, loopCount)
            PREV_STATE -> PrevStateOverlayInternalCommand(targetId, loopCount)
            PLAY_SLIDESHOW -> PlaySlideshowOverlayInternalCommand(
                targetId,
                loopCount,
                input[stopAtEnd]?.asBoolean,
                input[delay]?.asLong,
                input[reverseDirection]?.asBoolean,
                input[toggle]?.asBoolean,
                input[stateTransitionDuration]?.asLong
            )
            SLEEP -> SleepOverlayInternalCommand(targetId, loopCount)
            else -> throw IllegalArgumentException("commandId can not be $internalCommandId")
        }
    }
}
