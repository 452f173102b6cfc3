// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db), not served by any registry here: only the members this app calls.
// Table creation, deletes, inserts and transactions on android.database.sqlite; inserted values go in as bound parameters.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

enum class ConflictClause { ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }

enum class SqlOrderDirection { ASC, DESC }

/** A column type, or a table constraint when it is paired with an empty column name. */
class SqlType(private val definition: String) {
    operator fun plus(modifier: SqlTypeModifier): SqlType = SqlType("$definition ${modifier.definition}")

    override fun toString(): String = definition
}

class SqlTypeModifier(val definition: String)

val INTEGER = SqlType("INTEGER")
val REAL = SqlType("REAL")
val TEXT = SqlType("TEXT")

val PRIMARY_KEY = SqlTypeModifier("PRIMARY KEY")

/** A table constraint: createTable writes it where it stands in the list, so it is given after the columns. */
fun FOREIGN_KEY(columnName: String, referenceTable: String, referenceColumn: String): Pair<String, SqlType> =
    "" to SqlType("FOREIGN KEY(`$columnName`) REFERENCES `$referenceTable`(`$referenceColumn`)")

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val definitions = columns.joinToString(", ") { (name, type) -> if (name.isEmpty()) "$type" else "`$name` $type" }
    execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$tableName`($definitions)")
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$tableName`")
}

/** An empty whereClause deletes every row. Returns the number of rows deleted. */
fun SQLiteDatabase.delete(tableName: String, whereClause: String = ""): Int =
    delete(tableName, whereClause.ifEmpty { null }, null)

/** Returns the new row id; throws SQLException when the row can't be inserted. */
fun SQLiteDatabase.insertOrThrow(tableName: String, vararg values: Pair<String, Any?>): Long =
    insertOrThrow(tableName, null, values.toContentValues())

/** Commits when code returns, rolls back when it throws. */
fun <T> SQLiteDatabase.transaction(code: SQLiteDatabase.() -> T): T {
    beginTransaction()
    try {
        val result = code()
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}

private fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((column, value) in this) {
        when (value) {
            null -> values.putNull(column)
            is Boolean -> values.put(column, value)
            is Byte -> values.put(column, value)
            is ByteArray -> values.put(column, value)
            is Double -> values.put(column, value)
            is Float -> values.put(column, value)
            is Int -> values.put(column, value)
            is Long -> values.put(column, value)
            is Short -> values.put(column, value)
            is String -> values.put(column, value)
            else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass.name}")
        }
    }
    return values
}
