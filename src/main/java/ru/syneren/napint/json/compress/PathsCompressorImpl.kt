/*
 * Compresses a slash-separated path one segment at a time, storing each new segment's code in map,
 * which decompress then scans to turn codes back into segments.
 */
package ru.syneren.napint.json.compress

import ru.syneren.json.wrapper.JsonObjectWrapper

class PathsCompressorImpl(private val map: JsonObjectWrapper): PathsCompressor {

    private val last = KeyGenerator()

    override fun compress(input: String): String {
        return input.segments()
                .onEach { if (map.get(it) == null) {
                    map.set(it, last.next())
                }
                }
                .map { map.get(it)!!.asString }
                .reduce { acc, s -> "$acc/$s" }
    }

    override fun decompress(compressed: String): String {
        // Finds each segment by a linear scan for the entry whose value equals the code; a code
        // with no such entry makes the !! throw.
        return compressed.segments()
                .map { oneCompressedSegment ->
                    map.find { (_, jsonWrapper) ->
                        oneCompressedSegment == jsonWrapper.asString
                    }!!.first
                }
                .reduce { acc, s -> "$acc/$s" }
    }

    private fun String.segments(): List<String> = split("/")
}
