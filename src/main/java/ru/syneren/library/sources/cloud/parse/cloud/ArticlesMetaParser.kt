/*
 * Reads the articles array from the cloud response and hands each element, which must be a JSON
 * object, to ArticleMetaParser, keeping array order. A missing articles key throws from !!.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.ArticleMetaParser
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class ArticlesMetaParser(
    private val articleMetaParser: ArticleMetaParser,
    private val jsonWrappersBridge:JsonWrappersBridge
) : CloudParser<List<ArticleMeta>> {

    override fun parse(input: String, requestParams: Map<String, String>): List<ArticleMeta> {
        return extractResult(input, jsonWrappersBridge)
            .asJsonObject["articles"]!!
            .asJsonArray
            .map { jsonElement -> articleMetaParser.parse(jsonElement.asJsonObject) }
    }
}
