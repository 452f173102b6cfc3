// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db), not served by any registry here: only the members this app calls.
// An open helper whose use blocks share one database: it opens with the first block and closes when the last one ends.
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(
    context: Context,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    private var openCount = 0
    private var database: SQLiteDatabase? = null

    /**
     * Runs block with the database both as receiver and as argument, so callers may write either
     * `select(...)` or `it.select(...)`.
     */
    fun <T> use(block: SQLiteDatabase.(SQLiteDatabase) -> T): T {
        val db = openDatabase()
        try {
            return db.block(db)
        } finally {
            closeDatabase()
        }
    }

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        val db = database?.takeIf { it.isOpen } ?: writableDatabase
        database = db
        openCount++
        return db
    }

    @Synchronized
    private fun closeDatabase() {
        openCount--
        if (openCount == 0) {
            database?.close()
            database = null
        }
    }
}
