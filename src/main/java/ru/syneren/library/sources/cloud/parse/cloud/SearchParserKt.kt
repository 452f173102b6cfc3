@file:JvmName("SearchParserKt")

package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonArrayWrapper
import ru.syneren.library.entity.SearchResult

fun parseArticles(articlesArray: JsonArrayWrapper, isFromUpdate: Boolean): List<SearchResult> {
    return articlesArray.map {
        val json = it.asJsonObject
        // id_article, id_issue, highlight and content_opf_href are required, and a missing one
        // throws.
        SearchResult(
            articleId = json["id_article"]!!.asLong,
            issueId = json["id_issue"]!!.asLong,
            snippet = json["highlight"]!!.asString,
            progress = try {
                // A percent of 85 gives a progress of 0.85. A missing percent, or one readable
                // neither as double nor int, gives 0.0.
                json["percent"]?.let { percent ->
                    // percent may not be readable as a double, then fall back to an int
                    try {
                        percent.asDouble / 100.0
                    } catch (e: Exception) {
                        percent.asInt.toDouble() / 100.0
                    }
                }
            } catch (th: Throwable) {
                null
            } ?: 0.0,
            href = json["content_opf_href"]!!.asString,
            isFromUpdate = isFromUpdate
        )
    }
}
