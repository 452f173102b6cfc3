/*
 * Data access for ArticleMeta, with lookups by id or issue, and clearNotActual, which takes the
 * current list for one issue.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.sources.local.dao.base.Dao

interface ArticlesMetaDao : Dao<ArticleMeta> {
    fun all(): List<ArticleMeta>

    fun byId(articleMetaId: Long): ArticleMeta?

    fun byIssueId(issueId: Long): List<ArticleMeta>

    /**
     * One string argument that may hold either an article id or a title, with a nullable result.
     */
    fun byArticleIdOrTitle(articleTitleOrId: String): ArticleMeta?

    fun clearNotActual(actual: List<ArticleMeta>, issueId: Long)

    fun firstByIssue(issueId: Long): ArticleMeta?
}
