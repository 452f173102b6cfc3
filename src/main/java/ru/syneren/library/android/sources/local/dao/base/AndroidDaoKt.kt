/*
 * Adds an insert-or-update helper used by AndroidDao. A plain insert is tried first. On
 * SQLException the same pairs are converted to ContentValues and applied as an update to the row
 * with that _id, using the platform conflict constant mapped from the Anko clause.
 */
package ru.syneren.library.android.sources.local.dao.base

import android.content.ContentValues
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.ConflictClause
import org.jetbrains.anko.db.insertOrThrow

// Inserts the row; if the insert fails, updates the row matching its _id instead.
fun SQLiteDatabase.insertOrUpdate(
        table: String,
        vararg values: Pair<String, Any?>,
        onConflictClause: ConflictClause = ConflictClause.REPLACE
): Any {
    try {
        // On success this returns the new row id; the fallback update returns the count of changed
        // rows, hence the Any return type.
        return insertOrThrow(table, *values)
    }
    catch (e: SQLException) {
        // Maps Anko's ConflictClause onto the SQLiteDatabase constants; the default REPLACE
        // becomes CONFLICT_REPLACE.
        val onConflict = when(onConflictClause) {
            ConflictClause.ROLLBACK -> SQLiteDatabase.CONFLICT_ROLLBACK
            ConflictClause.ABORT -> SQLiteDatabase.CONFLICT_ABORT
            ConflictClause.FAIL -> SQLiteDatabase.CONFLICT_FAIL
            ConflictClause.IGNORE -> SQLiteDatabase.CONFLICT_IGNORE
            ConflictClause.REPLACE -> SQLiteDatabase.CONFLICT_REPLACE
        }

        // With no "_id" pair, primaryKey is null and the clause reads "_id=null", which matches no
        // row, so the update changes nothing.
        val primaryKey = values.firstOrNull { it.first == "_id" }?.second
        // String keys are quoted with inner quotes doubled, e.g. O'Neil gives _id='O''Neil'; other
        // values are inlined, e.g. 5 gives _id=5.
        val where = if (primaryKey is String) "_id='${primaryKey.replace("'", "''")}'" else "_id=$primaryKey"

        return updateWithOnConflict(table, values.toContentValues(), where, null, onConflict)
    }
}

/**
 * Picks the ContentValues overload by runtime type; any other type, such as a Char, throws
 * IllegalArgumentException.
 */
private fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    forEach {
        val value = it.second

        when (value) {
            null -> values.putNull(it.first)

            is Boolean -> values.put(it.first, value)

            is Byte -> values.put(it.first, value)
            is ByteArray -> values.put(it.first, value)

            is Double -> values.put(it.first, value)
            is Float -> values.put(it.first, value)

            is Int -> values.put(it.first, value)
            is Long -> values.put(it.first, value)
            is Short -> values.put(it.first, value)

            is String -> values.put(it.first, value)

            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }

    return values
}
