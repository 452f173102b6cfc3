/*
 * Groups search hits by issue. Each element of the "issues" array gives its id_issue as the key
 * and its articles as the value. The articles are parsed by parseArticles with isFromUpdate false.
 * A missing id_issue or articles key throws.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.entity.SearchResult
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class SearchParser(private val jsonWrappersBridge: JsonWrappersBridge) :
    CloudParser<Map<Long, List<SearchResult>>> {

    override fun parse(
        input: String,
        requestParams: Map<String, String>
    ): Map<Long, List<SearchResult>> {
        val issuesJson = input
            .extractResult(jsonWrappersBridge)
            .asJsonObject["issues"]!!
            .asJsonArray
        // toMap keeps the last entry for a repeated id_issue, so two issues with id 5 leave one
        // key holding the later articles.
        return issuesJson.map {
            val issueJson = it.asJsonObject
            val idIssue = issueJson["id_issue"]!!.asLong
            val articlesJson = issueJson["articles"]!!.asJsonArray
            idIssue to parseArticles(articlesArray = articlesJson, isFromUpdate = false)
        }.toMap()
    }
}
