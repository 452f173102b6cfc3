/*
 * Answers storage-state questions about articles and issues. It checks the articles and the issue
 * bundled with the application resources first, and only otherwise reads the library database.
 * Every method runs its work inside libraryDb.use, and bundled content is reported as stored
 * without any query. The issue-level methods first collect the article-meta ids of the issue from
 * ArticlesMetaTable, then query the storage-state table for those ids through joinSqlIn.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.ArticleStorageStatesTable
import ru.syneren.library.android.sources.local.db.library.tables.ArticlesMetaTable
import ru.syneren.library.entity.ArticleStorageState
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

class AndroidArticleStorageStatesDao(
        private val applicationResourcesProvider: ApplicationResourcesProvider,
) : AndroidDao<ArticleStorageState>(libraryDb, ArticleStorageStatesTable), ArticleStorageStatesDao {

    private val table = ArticleStorageStatesTable

    /**
     * Never returns null. A bundled article meta with this id yields a state with both flags true,
     * a database row with a matching _id is parsed as is, and if neither exists a state with both
     * flags false is built.
     */
    override fun byArticleMetaId(articleMetaId: Long): ArticleStorageState {
        return libraryDb.use {
            val articleMeta = applicationResourcesProvider
                    .articlesMeta
                    .find { it.id == articleMetaId }

            // Articles shipped with the application resources count as stored
            if (articleMeta != null) {
                ArticleStorageState(articleMetaId, true, true)
            } else {
                select(table.name)
                        .whereSimple("_id=$articleMetaId")
                        .parseOpt(table.parser) ?: ArticleStorageState(articleMetaId, false, false)
            }
        }
    }

    override fun isAllArticlesOfIssueStorage(issueId: Long): Boolean {
        return libraryDb.use {

            val issue = applicationResourcesProvider.issue
            // Any non-null bundled issue makes the answer true without consulting the database.
            if (issue != null) {
                true
            } else {
                val articlesMetaIds = select(ArticlesMetaTable.name)
                    .whereSimple("id_issue=$issueId")
                    .parseList(ArticlesMetaTable.parser).map { it.id }

                // Compares the number of stored rows against the number of the issue's articles.
                // For example, 5 articles with 5 rows marked is_storage_article gives true, and 5
                // articles with 4 such rows gives false.
                select(table.name)
                    .whereSimple("is_storage_article AND _id IN(${articlesMetaIds.joinSqlIn()})")
                    .exec { this.count } == articlesMetaIds.count()
            }
        }
    }

    override fun byIssueId(issueId: Long): List<ArticleStorageState> {
        return libraryDb.use {

            val issue = applicationResourcesProvider.issue
            if (issue != null) {
                // Bundled articles are filtered by issueId, and each is reported as stored.
                applicationResourcesProvider
                        .articlesMeta
                        .filter { it.issueId == issueId }
                        .map { ArticleStorageState(it.id, true, true) }
            } else {
                val articlesMetaIds = select(ArticlesMetaTable.name)
                        .whereSimple("id_issue=$issueId")
                        .parseList(ArticlesMetaTable.parser).map { it.id }

                // Only articles that have a row appear in the result, so unlike byArticleMetaId,
                // no default state is filled in for missing rows.
                select(table.name)
                        .whereSimple("_id IN(${articlesMetaIds.joinSqlIn()})")
                        .parseList(table.parser)
            }
        }
    }

    override fun isFirstArticleStorage(issueId: Long): Boolean {
        return libraryDb.use {

            val issue = applicationResourcesProvider.issue
            if (issue != null) {
                true
            } else {
                // The first article is the one with index_article equal to 0. If the issue has no
                // such article, the method returns false.
                val firstArticleId = select(ArticlesMetaTable.name)
                    .whereSimple("id_issue=$issueId AND index_article=0")
                    .limit(1)
                    .parseOpt(ArticlesMetaTable.parser)?.id

                firstArticleId?.let {
                    select(table.name)
                        .whereSimple("is_storage_article AND _id=$firstArticleId")
                        .limit(1)
                        .exec { this.count } > 0
                } ?: false
            }
        }
    }

    override fun isIssueHaveStorageArticles(issueId: Long): Boolean {
        return libraryDb.use {

            val issue = applicationResourcesProvider.issue
            if (issue != null) {
                true
            } else {
                val articlesMetaIds = select(ArticlesMetaTable.name)
                    .whereSimple("id_issue=$issueId")
                    .parseList(ArticlesMetaTable.parser)
                    .map { it.id }
                // A single stored row is enough for true, so limit(1) keeps the cursor to at most
                // one row.
                select(table.name)
                    .whereSimple("is_storage_article AND _id IN(${articlesMetaIds.joinSqlIn()})")
                    .limit(1)
                    .exec { this.count } > 0
            }
        }
    }

}
