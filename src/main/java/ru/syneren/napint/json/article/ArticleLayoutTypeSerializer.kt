/*
 * Writes an ArticleLayoutType as its toString text and reads it back with valueOf. The round trip
 * therefore holds only while toString yields the constant's name.
 */
package ru.syneren.napint.json.article

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.article.ArticleLayoutType

class ArticleLayoutTypeSerializer(
        private val bridge: JsonWrappersBridge,
        private val readable: Boolean
) {
    fun serialize(input: ArticleLayoutType): String =
            input.toString()

    fun deserialize(input: String): ArticleLayoutType =
            ArticleLayoutType.valueOf(input)
}
