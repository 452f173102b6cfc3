/*
 * Converts an OverlayStateId to and from a plain string by passing its value through
 * ParserDictionaryCompressor; the overlay state serializers use it for their id fields.
 */
package ru.syneren.napint.json.overlay.state

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.overlay.state.OverlayStateId
import ru.syneren.napint.json.compress.ParserDictionaryCompressor

class OverlayStateIdSerializer(
    private val bridge: JsonWrappersBridge,
    private val parserDictionaryCompressor: ParserDictionaryCompressor
) {
    fun serialize(input: OverlayStateId): String = parserDictionaryCompressor.compress(input.value)

    /**
     * The input must be a string that compress produced, since its decompressed text becomes the
     * new id's value.
     */
    fun deserialize(input: String): OverlayStateId = OverlayStateId(parserDictionaryCompressor.decompress(input))

}
