package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.ArticlesMetaTable
import ru.syneren.library.android.sources.local.db.library.tables.IssueStorageStatesTable
import ru.syneren.library.android.sources.local.db.library.tables.IssuesTable
import ru.syneren.library.android.sources.local.db.library.tables.TransactionsTable
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

/**
 * Serves issue lookups and deletions from the local library database; every method opens libraryDb
 * through use, runs an Anko select or delete on it and returns the parsed rows.
 */
class AndroidIssuesDao(private val applicationResourcesProvider: ApplicationResourcesProvider) :
    AndroidDao<Issue>(libraryDb, IssuesTable), IssuesDao {

    private val table = IssuesTable

    /**
     * Prefers the issue held by applicationResourcesProvider when its id matches, so the database
     * is read only otherwise; parseOpt returns null when no row has that _id.
     */
    override fun byId(issueId: Long): Issue? {
        return libraryDb.use {
            applicationResourcesProvider.issue?.takeIf { it.id == issueId }
                ?: select(table.name).whereSimple("_id=${issueId}").parseOpt(table.parser)
        }
    }

    override fun deleteById(issueId: Long) {
        libraryDb.use {
            delete(table.name, "_id=$issueId")
        }
    }

    /**
     * Loads the article meta row first. If the provider holds an issue, that issue is returned
     * without comparing it to the meta's issueId. Otherwise the meta's issueId goes through byId,
     * and a missing meta row gives null.
     */
    override fun byArticleMetaId(articleMetaId: Long) : Issue? {
        return libraryDb.use {
            val articleMeta = select(ArticlesMetaTable.name).whereSimple("_id=${articleMetaId}").parseOpt(ArticlesMetaTable.parser)

            applicationResourcesProvider.issue ?: articleMeta?.let { byId(articleMeta.issueId) }
        }
    }

    /**
     * Returns only rows whose _id is in ids. There is no ORDER BY, so the result need not follow
     * the order of ids.
     */
    override fun byIds(ids: List<Long>): List<Issue> {
        return libraryDb.use {
            select(table.name).whereSimple("_id IN(${ids.joinSqlIn()})").parseList(table.parser)
        }
    }

    override fun sortedByMagazineIds(magazineIds: List<Long>, sortRule: Issue.SortRule): List<Issue> {
        return libraryDb.use {

            when(sortRule) {
                Issue.SortRule.BY_NEW -> {

                    // Sorts newest publish time first; two issues with equal times are ordered by
                    // the higher _id first.
                    select(table.name).whereSimple("id_magazine IN(${magazineIds.joinSqlIn()})")
                    .orderBy("publish_time_issue", SqlOrderDirection.DESC)
                    .orderBy("_id", SqlOrderDirection.DESC).parseList(table.parser)
                }
                Issue.SortRule.BY_BOUGHT_OR_STORAGE -> {
                    // An issue counts as bought when its product id appears in any stored
                    // transaction. The bought and not-bought queries split the magazine's issues
                    // on that list; a free issue (no product id) is not bought.
                    val userTransactions = select(TransactionsTable.name).parseList(TransactionsTable.parser)
                    // The same product id can appear in several transactions; duplicates in the IN
                    // list do not change which rows match.
                    val userTransactionsProductsIds = userTransactions.map { it.productId }
                    val boughtIssues = select(table.name)
                        .whereSimple("id_magazine IN(${magazineIds.joinSqlIn()}) AND id_product IN(${userTransactionsProductsIds.joinSqlIn()})")
                        .orderBy("publish_time_issue", SqlOrderDirection.DESC)
                        .orderBy("_id", SqlOrderDirection.DESC).parseList(table.parser)
                    val notBoughtIssues = select(table.name)
                        .whereSimple("id_magazine IN(${magazineIds.joinSqlIn()}) AND (id_product IS NULL OR id_product NOT IN(${userTransactionsProductsIds.joinSqlIn()}))")
                        .orderBy("publish_time_issue", SqlOrderDirection.DESC)
                        .orderBy("_id", SqlOrderDirection.DESC).parseList(table.parser)

                    // Collects the ids of both groups so their storage states can be read in one
                    // query.
                    val issuesStates = boughtIssues.map { it.id } + notBoughtIssues.map { it.id }

                    // Issues with no state row are missing from this map, so the == true checks
                    // below treat them as not stored.
                    val storageStates = select(IssueStorageStatesTable.name)
                        .whereSimple("_id IN(${issuesStates.joinSqlIn()})")
                        .parseList(IssueStorageStatesTable.parser)
                        .map { it.issueId to it.isStorage }
                        .toMap()

                    // stored issues go first within the bought and the not bought groups
                    boughtIssues.sortedByDescending {
                        // A Boolean key sorted descending puts true before false, and
                        // sortedByDescending is stable. For example, with bought issues A (new,
                        // not stored) and B (old, stored), the result is B, A, while issues
                        // sharing a storage state keep their publish-time order.
                        storageStates[it.id] == true
                    } + notBoughtIssues.sortedByDescending {
                        storageStates[it.id] == true
                    }
                }
            }
        }
    }

    override fun byProductId(productId: String): Issue? {
        return libraryDb.use {
            // The product id is bound as an argument. limit(1) keeps only the first matching row
            // when several issues share a product id.
            select(table.name).whereSimple("id_product=?", productId).limit(1).parseOpt(table.parser)
        }
    }

    override fun byProductIdAndMagazineId(productId: String, magazineId: Long): Issue? {
        return libraryDb.use {
            // Matches on both the product id and the magazine, and also returns at most one row.
            select(table.name).whereSimple("id_product=? AND id_magazine=${magazineId}", productId).limit(1).parseOpt(table.parser)
        }
    }

    override fun clearNotActual(actual: Collection<Issue>, magazineId: Long) {
        libraryDb.use {
            // Deletes issues of this magazine whose id is not among the ids in actual; issues of
            // other magazines are left untouched.
            delete(table.name, "id_magazine=$magazineId AND _id NOT IN(${actual.map { it.id }.joinSqlIn()})")
        }
    }

    override fun byTitle(issueTitle: String): Issue? {
        return libraryDb.use {
            // The title is bound as an argument. Unlike the product lookups, this query has no
            // limit(1).
            select(table.name).whereSimple("title_issue=?", issueTitle).parseOpt(table.parser)
        }
    }
}
