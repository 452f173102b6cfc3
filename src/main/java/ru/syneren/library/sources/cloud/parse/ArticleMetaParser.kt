package ru.syneren.library.sources.cloud.parse

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.ArticleMeta

class ArticleMetaParser(private val timeManager: TimeManager) {
    fun parse(articleMetaJson: JsonObjectWrapper): ArticleMeta {
        return with(articleMetaJson) {
            // number_article is 1-based and position is 0-based, so article 1 gets position 0.
            // Missing dates stay null and are not parsed.
            ArticleMeta(
                id = get("id_article")!!.asLong,
                issueId = get("id_issue")!!.asLong,
                position = get("number_article")!!.asInt - 1,
                name = get("name_article")!!.asString,
                text = get("text_article")!!.asString,
                dateCreate = get("date_create")?.asString?.let { timeManager.parseIso8601(it) },
                dateUpdateFile = get("date_update_file")?.asString?.let { timeManager.parseIso8601(it) },
                filename = get("name_file")!!.asString,
                fileSize = get("size_file")!!.asLong,
                fileHash = get("md5")!!.asString
            )
        }
    }
}
