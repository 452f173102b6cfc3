package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.ArticlesMetaTable
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

/**
 * dao для записей в БД о статьях
 */
class AndroidArticlesMetaDao constructor(private val applicationResourcesProvider: ApplicationResourcesProvider)
    : AndroidDao<ArticleMeta>(libraryDb, ArticlesMetaTable), ArticlesMetaDao {

    private val table: ArticlesMetaTable = ArticlesMetaTable

    /**
     * @return информацию обо всех статьях из БД
     */
    override fun all(): List<ArticleMeta> = libraryDb.use {
        select(table.name).parseList(table.parser)
    }

    /**
     * @return информацию о статье с указанным id ([articleMetaId]);
     * сначала ищется среди ресурсов приложения, затем в БД
     */
    override fun byId(articleMetaId: Long): ArticleMeta? = libraryDb.use {
        // Entries bundled in application resources take precedence, so the DB is queried only when
        // none has this id.
        applicationResourcesProvider.articlesMeta.firstOrNull {
            it.id == articleMetaId
        } ?: select(table.name).whereSimple("_id=$articleMetaId").parseOpt(table.parser)
    }

    /**
     * @return информацию обо всех статьях журнала ([issueId])
     */
    override fun byIssueId(issueId: Long): List<ArticleMeta> = libraryDb.use {
        // Resource entries come first in their own order, followed by DB rows sorted by
        // index_article.
        applicationResourcesProvider.articlesMeta.filter { it.issueId == issueId } +
                select(table.name)
                        .whereSimple("id_issue=$issueId")
                        .orderBy("index_article")
                        .parseList(table.parser)
    }

    /**
     * @return первая статья журнала ([issueId]): из ресурсов приложения, иначе первая по индексу в БД
     */
    override fun firstByIssue(issueId: Long): ArticleMeta? = libraryDb.use {
        // Any matching resource entry wins regardless of its index; DB ordering applies only when
        // the resources have none.
        applicationResourcesProvider.articlesMeta.firstOrNull {
            it.issueId == issueId
        } ?: select(table.name).whereSimple("id_issue=$issueId").orderBy("index_article")
                .limit(1).parseOpt(table.parser)
    }

    /**
     * Unlike byId, only the DB is searched; the same string is bound to both placeholders,
     * matching either the file name or the id.
     */
    override fun byArticleIdOrTitle(articleTitleOrId: String): ArticleMeta? = libraryDb.use {
        select(table.name).
                whereSimple("name_file_article=? OR _id=?", articleTitleOrId, articleTitleOrId)
                .parseOpt(table.parser)
    }

    /**
     * Удаление устаревшей информации по статьям в указанном журнале
     */
    override fun clearNotActual(actual: List<ArticleMeta>, issueId: Long) {
        libraryDb.use {
            // Only rows of this issue are removed; rows of other issues stay even if absent from
            // actual.
            delete(
                    tableName = table.name,
                    whereClause = "id_issue=$issueId AND _id NOT IN(${actual.map { it.id }.joinSqlIn()})"
            )
        }
    }
}
