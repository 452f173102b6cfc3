/*
 * Data access for ArticleStorageState records, looked up by article meta id or by issue id, with
 * yes/no queries about storage within an issue.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.ArticleStorageState
import ru.syneren.library.sources.local.dao.base.Dao

interface ArticleStorageStatesDao : Dao<ArticleStorageState> {

    /**
     * Non-null return type, so an implementation must return a state or throw for an unknown id.
     */
    fun byArticleMetaId(articleMetaId: Long): ArticleStorageState

    fun byIssueId(issueId: Long): List<ArticleStorageState>

    fun isFirstArticleStorage(issueId: Long): Boolean

    fun isIssueHaveStorageArticles(issueId: Long): Boolean

    fun isAllArticlesOfIssueStorage(issueId: Long): Boolean
}
