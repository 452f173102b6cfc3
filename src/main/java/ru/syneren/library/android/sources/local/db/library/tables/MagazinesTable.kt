/*
 * Converts Magazine entities to and from rows of the "magazines" table. create defines the
 * columns, valuesFrom produces column/value pairs for writing, and parser rebuilds a Magazine from
 * a row map using the same three column names.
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
import ru.syneren.library.entity.Magazine

object MagazinesTable : Table<Magazine> {

    /**
     * IssuesTable uses this name and the id column as the target of its magazine foreign key.
     */
    override var name = "magazines"

    const val id = "_id"
    const val publisherId = "id_publisher"
    const val title = "title_magazine"

    /**
     * Because of ifNotExists, an existing table is left unchanged. publisherId is declared as a
     * foreign key to PublishersTable's "_id".
     */
    fun create(db: SQLiteDatabase) = db.createTable(
        tableName = name,
        ifNotExists = true,
        columns = *arrayOf(
            id          to INTEGER + PRIMARY_KEY,
            publisherId to INTEGER,
            title       to TEXT,
            FOREIGN_KEY(
                publisherId,
                PublishersTable.name,
                "_id"
            )
        )
    )

    /**
     * Every column is cast without a null check, so a null id, publisher or title throws
     * ClassCastException.
     */
    val parser: MapRowParser<Magazine> = object : MapRowParser<Magazine> {
        override fun parseRow(columns: Map<String, Any?>): Magazine {
            val id = columns[MagazinesTable.id] as Long
            val publisherId = columns[MagazinesTable.publisherId] as Long
            val title = columns[MagazinesTable.title] as String

            return Magazine(
                id,
                publisherId,
                title
            )
        }
    }

    override fun valuesFrom(entity: Magazine): Array<Pair<String, Any?>> = arrayOf(
        id          to entity.id,
        publisherId to entity.publisherId,
        title       to entity.title
    )
}
