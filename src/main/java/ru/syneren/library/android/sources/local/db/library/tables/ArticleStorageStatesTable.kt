/*
 * Maps ArticleStorageState entities to and from a SQLite table with one row per article, keyed by
 * the article's meta id and holding two boolean flags as integers. create adds the table if
 * absent, valuesFrom produces the column-value pairs to write, and parser rebuilds the entity from
 * a row read through Anko.
 */
package ru.syneren.library.android.sources.local.db.library.tables

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.FOREIGN_KEY
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.createTable
import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.android.sources.local.db.toInt
import ru.syneren.library.entity.ArticleStorageState

object ArticleStorageStatesTable : Table<ArticleStorageState> {

    override val name = "storage_state_articles"

    const val articleMetaId = "_id" // Id сущности ArticleMeta

    const val isStorage = "is_storage_article"

    const val isSynchronized = "is_synchronized_article"

    fun create(db: SQLiteDatabase) = db.createTable(
        name, true,
        articleMetaId to INTEGER + PRIMARY_KEY,
        isStorage to INTEGER,
        isSynchronized to INTEGER,
        FOREIGN_KEY(articleMetaId, ArticlesMetaTable.name, ArticlesMetaTable.id)
    )

    val parser = object: MapRowParser<ArticleStorageState> {
        // Anko returns SQLite integers as Long, so each flag is true only for 1L. A stored 0, a
        // null or any other number reads as false, while a null id makes the Long cast throw.
        override fun parseRow(columns: Map<String, Any?>): ArticleStorageState =
            ArticleStorageState(
                articleMetaId = columns[articleMetaId] as Long,
                isStorage = columns[isStorage] == 1L,
                isSynchronized = columns[isSynchronized] == 1L
            )
    }

    override fun valuesFrom(entity: ArticleStorageState): Array<Pair<String, Any?>> = arrayOf(
        articleMetaId to entity.articleMetaId,
        isStorage to entity.isStorage.toInt(),
        isSynchronized to entity.isSynchronized.toInt()
    )

}
