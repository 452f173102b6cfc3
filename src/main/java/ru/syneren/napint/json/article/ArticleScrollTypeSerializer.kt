/*
 * Writes an ArticleScrollType as its toString text and reads it back with
 * ArticleScrollType.valueOf, so the text must match what valueOf accepts.
 */
package ru.syneren.napint.json.article

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.article.ArticleScrollType

class ArticleScrollTypeSerializer(
    private val bridge: JsonWrappersBridge,
    private val readable: Boolean
) {

    fun serialize(input: ArticleScrollType): String {
        return input.toString()
    }

    fun deserialize(input: String): ArticleScrollType {
        return ArticleScrollType.valueOf(input)
    }
}
