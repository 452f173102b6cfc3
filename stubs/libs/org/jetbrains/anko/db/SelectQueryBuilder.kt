// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db), not served by any registry here: only the members this app calls.
// select(...) builds a query on android.database.sqlite; parseList/parseOpt turn its rows into column-name maps for a MapRowParser.
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {

    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private val orderBy = mutableListOf<String>()
    private var limit: String? = null

    /** Each ? in select takes the next of args, as a bound parameter. */
    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        selection = select
        selectionArgs = if (args.isEmpty()) null else arrayOf(*args)
        return this
    }

    /** Each {name} in select takes the value paired with that name, as a bound parameter. */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val (boundSelection, boundArgs) = bindNamedArguments(select, args)
        selection = boundSelection
        selectionArgs = boundArgs
        return this
    }

    /** Later calls order rows that are equal under the earlier ones. */
    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        orderBy += "$value ${direction.name}"
        return this
    }

    fun limit(count: Int): SelectQueryBuilder {
        limit = count.toString()
        return this
    }

    fun <T> exec(block: Cursor.() -> T): T =
        db.query(tableName, null, selection, selectionArgs, null, null, orderBy.joinToString(", ").ifEmpty { null }, limit)
            .use { it.block() }

    fun <T> parseList(parser: MapRowParser<T>): List<T> = exec {
        val result = ArrayList<T>(count)
        while (moveToNext()) {
            result += parser.parseRow(readRow())
        }
        result
    }

    /** Null when no row matches; throws when more than one does. */
    fun <T : Any> parseOpt(parser: MapRowParser<T>): T? = exec {
        when {
            count > 1 -> throw IllegalStateException("parseOpt got $count rows")
            moveToFirst() -> parser.parseRow(readRow())
            else -> null
        }
    }
}

// Both forms are called: as imported functions, and in files that don't import them, as members.
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun <T> SelectQueryBuilder.parseList(parser: MapRowParser<T>): List<T> = parseList(parser)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun <T : Any> SelectQueryBuilder.parseOpt(parser: MapRowParser<T>): T? = parseOpt(parser)

/** Replaces each {name} with ? and gives the matching values, in the order they occur. */
private fun bindNamedArguments(clause: String, args: Array<out Pair<String, Any>>): Pair<String, Array<String>?> {
    if (args.isEmpty()) return clause to null
    val values = args.toMap()
    val bound = mutableListOf<String>()
    val selection = Regex("\\{(\\w+)\\}").replace(clause) { match ->
        val name = match.groupValues[1]
        val value = values[name] ?: throw IllegalArgumentException("No argument for {$name}")
        bound += value.toString()
        "?"
    }
    return selection to bound.toTypedArray()
}

private fun Cursor.readRow(): Map<String, Any?> {
    val row = HashMap<String, Any?>(columnCount)
    for (i in 0 until columnCount) {
        row[getColumnName(i)] = when (getType(i)) {
            Cursor.FIELD_TYPE_INTEGER -> getLong(i)
            Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
            Cursor.FIELD_TYPE_STRING -> getString(i)
            Cursor.FIELD_TYPE_BLOB -> getBlob(i)
            else -> null
        }
    }
    return row
}
