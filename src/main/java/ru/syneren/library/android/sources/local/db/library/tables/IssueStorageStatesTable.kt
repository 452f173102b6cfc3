/*
 * Maps IssueStorageState entities to and from a SQLite table with one row per issue, keyed by the
 * issue's id and holding two boolean flags as integers. create adds the table if absent,
 * valuesFrom produces the column-value pairs to write, and parser rebuilds the entity from a row
 * read through Anko.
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
import ru.syneren.library.entity.IssueStorageState

object IssueStorageStatesTable : Table<IssueStorageState> {

    override val name = "storage_state_issues"

    const val issueId = "_id" // Id сущности Issue

    const val isStorage = "is_storage_issue"

    const val isSynchronized = "is_synchronized_issue"

    fun create(db: SQLiteDatabase) = db.createTable(
        name, true,
        issueId to INTEGER + PRIMARY_KEY,
        isStorage to INTEGER,
        isSynchronized to INTEGER,
        FOREIGN_KEY(issueId, IssuesTable.name, IssuesTable.id)
    )

    val parser = object: MapRowParser<IssueStorageState> {
        // Flags are true only when the stored value is 1L, so a 0, a null or any other number
        // reads as false. A null id makes the Long cast throw.
        override fun parseRow(columns: Map<String, Any?>): IssueStorageState =
            IssueStorageState(
                issueId = columns[issueId] as Long,
                isStorage = columns[isStorage] == 1L,
                isSynchronized = columns[isSynchronized] == 1L
            )
    }

    override fun valuesFrom(entity: IssueStorageState): Array<Pair<String, Any?>> = arrayOf(
        issueId to entity.issueId,
        isStorage to entity.isStorage.toInt(),
        isSynchronized to entity.isSynchronized.toInt()
    )

}
