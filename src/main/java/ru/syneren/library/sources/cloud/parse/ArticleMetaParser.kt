/*
 * Converts one article JSON object into ArticleMeta and hands the two optional date strings to
 * TimeManager to parse as ISO 8601. Any missing required key throws NullPointerException before an
 * ArticleMeta is created.
 */
package ru.syneren.library.sources.cloud.parse

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.ArticleMeta

/**
 * timeManager is used only for the create and file-update dates.
 */
class ArticleMetaParser(private val timeManager: TimeManager) {
    fun parse(articleMetaJson: JsonObjectWrapper): ArticleMeta {
        return with(articleMetaJson) {
            // number_article is 1-based and index is 0-based, so article 1 gets index 0.
            // Missing dates stay null and are not parsed.
            ArticleMeta(
                id = get("id_article")!!.asLong,
                issueId = get("id_issue")!!.asLong,
                index = get("number_article")!!.asInt - 1,
                title = get("name_article")!!.asString,
                description = get("text_article")!!.asString,
                createTime = get("date_create")?.asString?.let { timeManager.parseIso8601(it) },
                fileUpdateTime = get("date_update_file")?.asString?.let { timeManager.parseIso8601(it) },
                fileName = get("name_file")!!.asString,
                fileSize = get("size_file")!!.asLong,
                checkSum = get("md5")!!.asString
            )
        }
    }
}
