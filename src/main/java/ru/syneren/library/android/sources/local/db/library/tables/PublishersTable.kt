/*
 * Maps Publisher entities to the publishers table, whose integer id is the primary key and the
 * target of the foreign key in the publisher users table. create builds the table if it is absent,
 * valuesFrom writes id and title, and parser reads both back.
 */
package ru.syneren.library.android.sources.local.db.library.tables

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.entity.Publisher

internal object PublishersTable : Table<Publisher> {

    private var tableName = "publishers"
    override val name get() = tableName

    /**
     * @see Publisher.id
     */
    const val id = "_id"

    /**
     * @see Publisher.title
     */
    const val title = "title_publisher"

    /**
     * Both casts are strict, so a row with a null id or title makes parseRow throw.
     */
    val parser: MapRowParser<Publisher> = object : MapRowParser<Publisher> {
        override fun parseRow(columns: Map<String, Any?>): Publisher = Publisher(
            id = columns[id] as Long,
            title = columns[title] as String
        )
    }

    fun create(db: SQLiteDatabase) {
        db.createTable(name, true,
                id to INTEGER + PRIMARY_KEY,
                title to TEXT)
    }

    override fun valuesFrom(entity: Publisher) = arrayOf(
            id to entity.id,
            title to entity.title
    )
}
