/*
 * Parses a page of search results by handing the "articles" array of the extracted result to
 * parseArticles with isFromUpdate true. The result is one flat list of SearchResult. A missing
 * articles key throws through !!.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.entity.SearchResult
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class PaginateSearchParser(
    private val jsonWrappersBridge: JsonWrappersBridge
) : CloudParser<List<SearchResult>> {

    override fun parse(input: String, requestParams: Map<String, String>): List<SearchResult> {
        val articlesJson = input
            .extractResult(jsonWrappersBridge)
            .asJsonObject["articles"]!!
        return parseArticles(
            articlesArray = articlesJson.asJsonArray,
            isFromUpdate = true
        )
    }

}
