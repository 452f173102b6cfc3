/*
 * Describes one article within an issue: its title, description, file name, file size, checksum
 * and optional timestamps.
 */
package ru.syneren.library.entity

import ru.syneren.napint.common.article.ArticleId

data class ArticleMeta(
        val id: Long,
        val issueId: Long,
        val index: Int,
        val title: String,
        val description: String,
        val createTime: Long?,
        val fileUpdateTime: Long?,
        val fileName: String,
        val fileSize: Long,
        val checkSum: String
) {
    /**
     * Derived once at construction from fileName, keeping only the text before the first
     * ".napint". For example, "a1.napint" gives "a1", and a name without ".napint" is used whole.
     */
    val articleId = ArticleId(fileName.substringBefore(".napint"))
}
