/*
 * Data access for Issue, with nullable single-record lookups by id, product id, title or article
 * meta id. It also offers batch lookup by ids, per-magazine cleanup and sorted listing.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.local.dao.base.Dao

interface IssuesDao : Dao<Issue> {

    fun byIds(ids: List<Long>): List<Issue>

    fun byId(issueId: Long): Issue?

    fun byProductId(productId: String): Issue?

    fun byProductIdAndMagazineId(productId: String, magazineId: Long): Issue?

    fun byTitle(issueTitle: String): Issue?

    fun byArticleMetaId(articleMetaId: Long): Issue?

    fun clearNotActual(actual: Collection<Issue>, magazineId: Long)

    fun deleteById(issueId: Long)

    /**
     * The order of issues across the given magazines comes from the Issue.SortRule argument.
     */
    fun sortedByMagazineIds(magazineIds: List<Long>, sortRule: Issue.SortRule): List<Issue>
}
