/*
 * Turns an ArticleId into the string stored in article JSON and back. serialize compresses the
 * id's value with the dictionary compressor, and deserialize decompresses it before wrapping it in
 * an ArticleId.
 */
package ru.syneren.napint.json.article

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.article.ArticleId
import ru.syneren.napint.json.compress.ParserDictionaryCompressor

class ArticleIdSerializer(
        private val bridge: JsonWrappersBridge,
        private val parserDictionaryCompressor: ParserDictionaryCompressor
) {
    fun serialize(input: ArticleId): String =
            parserDictionaryCompressor.compress(input.value)

    fun deserialize(input: String): ArticleId {
        return ArticleId(parserDictionaryCompressor.decompress(input))
    }
}
