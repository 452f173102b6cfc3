/*
 * Converts asset roles to strings and back for use as keys in a bundle's assets object.
 */
package ru.syneren.napint.json.article

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.article.ArticleAssetRole

class ArticleAssetRoleSerializer(
    private val bridge: JsonWrappersBridge,
    private val readable: Boolean
) {
    fun serialize(input: ArticleAssetRole): String = input.toString()

    /**
     * valueOf matches constant names exactly and throws IllegalArgumentException for any other
     * string.
     */
    fun deserialize(input: String): ArticleAssetRole = ArticleAssetRole.valueOf(input)
}
