/*
 * Maps Tag entities to the tags table. create builds it with an integer primary key if it is
 * absent, valuesFrom writes id, title and magazineId, and parser reads them back by the same
 * column names.
 */
package ru.syneren.library.android.sources.local.db.library.tables

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.entity.Tag

internal object TagsTable : Table<Tag> {

    private var tableName = "tags"
    override val name get() = tableName

    /**
     * @see Tag.id
     */
    const val id = "_id"

    /**
     * @see Tag.title
     */
    const val title = "title_tag"

    /**
     * @see Tag.magazineId
     */
    const val magazineId = "id_magazine"

    /**
     * All three casts are strict, so a null id, title or magazineId throws instead of yielding a
     * Tag.
     */
    val parser: MapRowParser<Tag> = object : MapRowParser<Tag> {
        override fun parseRow(columns: Map<String, Any?>): Tag = Tag(
            id = columns[id] as Long,
            title = columns[title] as String,
            magazineId = columns[magazineId] as Long
        )
    }

    fun create(db: SQLiteDatabase) {
        // Unlike the products table, magazineId here is a plain INTEGER with no foreign key to the
        // magazines table.
        db.createTable(name, true,
                id to INTEGER + PRIMARY_KEY,
                title to TEXT,
                magazineId to INTEGER)
    }

    override fun valuesFrom(entity: Tag) = arrayOf(
            id to entity.id,
            title to entity.title,
            magazineId to entity.magazineId
    )
}
