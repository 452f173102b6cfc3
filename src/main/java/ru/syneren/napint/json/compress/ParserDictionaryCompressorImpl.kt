/*
 * Maps each input to a short code: the normal and down overlay states have fixed codes, and any
 * other input takes a new code from last once, then reuses it.
 */
package ru.syneren.napint.json.compress

import ru.syneren.napint.common.overlay.state.OverlayState

class ParserDictionaryCompressorImpl : ParserDictionaryCompressor {

    private val map: MutableMap<String, String> = mutableMapOf(
            Pair(OverlayState.normalState, "*"),
            Pair(OverlayState.downState, "-")
    )

    private val last = KeyGenerator()

    override fun compress(input: String): String {
        if (!map.containsKey(input)) {
            map[input] = last.next()
        }
        return map[input]!!
    }

    override fun decompress(compressed: String): String {

        // Only the two fixed codes are turned back into states; any other code is returned as is.
        return when(compressed) {
            map[OverlayState.normalState] -> OverlayState.normalState
            map[OverlayState.downState] -> OverlayState.downState
            else -> compressed
        }

    }
}
