/*
 * Opens the bookmarks SQLite database through one shared helper that the companion creates in
 * init. A new database gets its whole table from BookmarksTable. An older database reaches version
 * 4 through ALTER TABLE steps that add the missing columns. Databases from version 1 also get each
 * bookmark's magazine id, found by looking up its issue in the library database, and every row is
 * written back through insertOrUpdate.
 */
package ru.syneren.library.android.sources.local.db.bookmarks

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.insertOrUpdate
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.IssuesTable

class BookmarksSQLiteHelper(context: Context) : ManagedSQLiteOpenHelper(context, "bookmarks.db", null, 4) {

    companion object {

        /**
         * Reading this before init has run throws, since a lateinit property has no default.
         */
        lateinit var instance: BookmarksSQLiteHelper

        /**
         * Each call builds a new helper and replaces the earlier one, under the companion's lock.
         */
        @Synchronized
        fun init(context: Context) {
            instance = BookmarksSQLiteHelper(context)
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        BookmarksTable.create(db)
    }

    /**
     * Steps are cumulative and run in order, so a version 1 database passes through every block;
     * its rows are rewritten last, once all columns exist.
     */
    override fun onUpgrade(bookmarksDb: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            // Добавляем в закладки идентификаторы журналов
            bookmarksDb.execSQL("ALTER TABLE ${BookmarksTable.name} ADD COLUMN ${BookmarksTable.magazineId} INTEGER DEFAULT -1;")
        }
        if (oldVersion < 3) {
            bookmarksDb.execSQL("ALTER TABLE ${BookmarksTable.name} ADD COLUMN ${BookmarksTable.selectedSymbolsCount} INTEGER DEFAULT 0;")
            bookmarksDb.execSQL("ALTER TABLE ${BookmarksTable.name} ADD COLUMN ${BookmarksTable.backgroundColor} TEXT;")
        }
        if (oldVersion < 4) {
            bookmarksDb.execSQL("ALTER TABLE ${BookmarksTable.name} ADD COLUMN ${BookmarksTable.selectionText} TEXT;")
            bookmarksDb.execSQL("ALTER TABLE ${BookmarksTable.name} ADD COLUMN ${BookmarksTable.issueTitle} TEXT DEFAULT '';")
        }
        // This step sits after the column steps because valuesFrom also writes columns added in
        // versions 3 and 4.
        if (oldVersion < 2) {
            libraryDb.use {
                // The rows are read after the version 4 step, so issue_name holds '' rather than
                // null and the parser's non-null cast succeeds.
                val preInsertBookmarks = bookmarksDb.select(BookmarksTable.name).parseList(BookmarksTable.parser)
                val preInsertBookmarksIssueIdRange = preInsertBookmarks.map { it.issueId }
                val magazines = select(IssuesTable.name)
                        .whereSimple("_id in (${preInsertBookmarksIssueIdRange.joinSqlIn()})")
                        .parseList(IssuesTable.parser)
                // A bookmark whose issue is not found keeps -1, matching the column default.
                preInsertBookmarks.map { bookmark ->
                    bookmark.copy(
                            magazineId = magazines.firstOrNull { issue -> issue.id == bookmark.issueId }?.magazineId ?: -1L)
                }.forEach {
                    // Rows read back carry their own _id, so the written values include it.
                    bookmarksDb.insertOrUpdate(BookmarksTable.name, *BookmarksTable.valuesFrom(it))
                }
            }
        }
    }
}
