/*
 * Reads and deletes bookmark rows in the bookmarks database through Anko's select and delete
 * helpers. Each method opens the database with use for a single statement and builds its WHERE
 * clause by putting the given ids straight into the SQL text.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.bookmarks.BookmarksTable
import ru.syneren.library.android.sources.local.db.bookmarks.getBookmarksDb
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.sources.local.dao.BookmarksDao

class AndroidBookmarksDao : AndroidDao<Bookmark>(getBookmarksDb(), BookmarksTable), BookmarksDao {

    private val table = BookmarksTable

    override fun byId(bookmarkId: Long): Bookmark? {
        // parseOpt gives null when no row has this _id, so a missing bookmark comes back as null
        // rather than an exception.
        return getBookmarksDb().use { select(table.name).whereSimple("_id=$bookmarkId").parseOpt(table.parser) }
    }

    override fun delete(bookmarkId: Long) {
        getBookmarksDb().use { delete(table.name, "_id=$bookmarkId") }
    }

    override fun all(): List<Bookmark> {
        return getBookmarksDb().use { select(table.name).parseList(table.parser) }
    }

    override fun byMagazineIds(magazineIds: List<Long>): List<Bookmark> {
        // Matches on the id_magazine column rather than _id, so one query returns the bookmarks of
        // several magazines at once.
        return getBookmarksDb().use { select(table.name).whereSimple("id_magazine IN(${magazineIds.joinSqlIn()})").parseList(table.parser) }
    }

    override fun deleteAllByIssue(issueId: Long) {
        // Filters on issue_id, so one call removes every bookmark of that issue, not a single row.
        getBookmarksDb().use { delete(table.name, "issue_id=$issueId") }
    }
}
