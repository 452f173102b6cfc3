/*
 * Stores an overlay id as its inner value string passed through the dictionary compressor. On
 * reading, it decompresses the string and wraps it in a new OverlayId.
 */
package ru.syneren.napint.json.overlay

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.json.compress.ParserDictionaryCompressor

class OverlayIdSerializer(
    private val bridge: JsonWrappersBridge,
    private val parserDictionaryCompressor: ParserDictionaryCompressor
) {

    fun serialize(input: OverlayId): String {
        return parserDictionaryCompressor.compress(input.value)
    }

    fun deserialize(input: String): OverlayId {
        return OverlayId(parserDictionaryCompressor.decompress(input))
    }

}
