/*
 * Pass-through compressor: both directions return their argument unchanged.
 */
package ru.syneren.napint.json.compress

class ParserDictionaryCompressorStub: ParserDictionaryCompressor {
    override fun compress(input: String): String = input

    override fun decompress(compressed: String): String = compressed
}
