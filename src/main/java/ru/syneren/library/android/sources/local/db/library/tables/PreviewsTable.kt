/*
 * Converts Preview entities to and from rows of the "previews" table. Each preview belongs to an
 * issue through id_issue, which is declared as a foreign key to IssuesTable's id. valuesFrom
 * writes orientation as text and ordinal as an integer, and parser reverses both conversions. The
 * column constants tie the three members together, so a rename here changes the schema, the writes
 * and the reads.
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
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.Preview

object PreviewsTable: Table<Preview> {

    override var name: String = "previews"

    /**
     * The column constants are shared by create, parser and valuesFrom.
     */
    const val id            = "_id"
    const val issueId       = "id_issue"
    const val type          = "type_preview"
    const val orientation    = "orientation_preview"
    const val ordinal       = "ordinal_preview"

    /**
     * Because of ifNotExists, running this on a database that already has the table changes
     * nothing.
     */
    fun create(db: SQLiteDatabase) = db.createTable(
        tableName = name,
        ifNotExists = true,
        columns = *arrayOf(
            id              to INTEGER + PRIMARY_KEY,
            issueId         to INTEGER,
            type            to TEXT,
            orientation      to TEXT,
            ordinal         to INTEGER,
            FOREIGN_KEY(
                issueId,
                IssuesTable.name,
                IssuesTable.id
            )
        )
    )

    /**
     * Anko supplies INTEGER columns as Long, so ordinal is narrowed back to Int. A null in any
     * column makes its cast throw.
     */
    val parser: MapRowParser<Preview> = object : MapRowParser<Preview> {
        override fun parseRow(columns: Map<String, Any?>): Preview {
            val id = columns[PreviewsTable.id] as Long
            val issueId = columns[PreviewsTable.issueId] as Long
            val type = columns[PreviewsTable.type] as String
            // The stored text must exactly match an Orientation constant name, or valueOf throws
            // IllegalArgumentException.
            val orientation = Orientation.valueOf(columns[PreviewsTable.orientation] as String)
            val ordinal = (columns[PreviewsTable.ordinal] as Long).toInt()


            return Preview(
                id,
                issueId,
                type,
                orientation,
                ordinal
            )
        }
    }



    /**
     * Orientation is stored through toString so that parser's valueOf can read it back. type is
     * stored as the raw string.
     */
    override fun valuesFrom(entity: Preview): Array<Pair<String, Any?>> = arrayOf(
        id          to entity.id,
        issueId     to entity.issueId,
        type        to entity.type,
        orientation  to entity.orientation.toString(),
        ordinal     to entity.ordinal
    )
}
