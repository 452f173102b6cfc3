/*
 * Describes the SQLite table of article metadata, one row per article holding its issue, position,
 * text fields, timestamps and file details. create builds the table if it is absent, valuesFrom
 * flattens an ArticleMeta into column-value pairs, and parser maps a row read through Anko back
 * into an ArticleMeta. All three use the same column-name constants.
 */
package ru.syneren.library.android.sources.local.db.library.tables

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.FOREIGN_KEY
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.entity.ArticleMeta

object ArticlesMetaTable : Table<ArticleMeta> {

    override val name = "meta_articles"

    const val id = "_id"

    const val issueId = "id_issue"

    const val index = "index_article"

    const val title = "title_article"

    const val description = "description_article"

    const val createTime = "create_time_article"

    const val fileUpdateTime = "update_time_file_article"

    const val fileName = "name_file_article"

    const val fileSize = "size_file_article"

    const val checkSum = "check_sum_article"

    /**
     * Links each row to its issue. Its _id also points at the storage-state table's key, whose own
     * foreign key points back here, so an article and its state row share one id.
     */
    fun create(db: SQLiteDatabase) = db.createTable(
        name, true,
        id to INTEGER + PRIMARY_KEY,
        issueId to INTEGER,
        index to INTEGER,
        title to TEXT,
        description to TEXT,
        createTime to INTEGER,
        fileUpdateTime to INTEGER,
        fileName to TEXT,
        fileSize to INTEGER,
        checkSum to TEXT,
        FOREIGN_KEY(issueId, IssuesTable.name, IssuesTable.id),
        FOREIGN_KEY(id, ArticleStorageStatesTable.name, ArticleStorageStatesTable.articleMetaId)
    )

    val parser = object: MapRowParser<ArticleMeta> {
        // SQLite integers arrive as Long, so index is narrowed to Int after the cast. Only
        // createTime and fileUpdateTime may be null; a null in any other column makes its cast
        // throw.
        override fun parseRow(columns: Map<String, Any?>): ArticleMeta =
            ArticleMeta(
                fileName = columns[fileName] as String,
                id = columns[id] as Long,
                issueId = columns[issueId] as Long,
                index = (columns[index] as Long).toInt(),
                title = columns[title] as String,
                description = columns[description] as String,
                createTime = columns[createTime] as Long?,
                fileUpdateTime = columns[fileUpdateTime] as Long?,
                fileSize = columns[fileSize] as Long,
                checkSum = columns[checkSum] as String
            )
    }

    /**
     * Writes index as an Int and keeps null timestamps as nulls, which parser reads back through
     * its nullable casts.
     */
    override fun valuesFrom(entity: ArticleMeta): Array<Pair<String, Any?>> = arrayOf(
        id to entity.id,
        issueId to entity.issueId,
        index to entity.index,
        title to entity.title,
        description to entity.description,
        createTime to entity.createTime,
        fileUpdateTime to entity.fileUpdateTime,
        fileName to entity.fileName,
        fileSize to entity.fileSize,
        checkSum to entity.checkSum
    )

}
