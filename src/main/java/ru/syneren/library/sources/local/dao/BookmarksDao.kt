/*
 * Data access for Bookmark, with lookups by id or by magazine ids, and deletion singly or per
 * issue.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.Bookmark
import ru.syneren.library.sources.local.dao.base.Dao

interface BookmarksDao : Dao<Bookmark> {
    fun byId(bookmarkId: Long): Bookmark?

    fun all(): List<Bookmark>

    fun byMagazineIds(magazineIds: List<Long>): List<Bookmark>

    /**
     * Deletes by bookmark id, whereas deleteAllByIssue takes an issue id.
     */
    fun delete(bookmarkId: Long)

    fun deleteAllByIssue(issueId: Long)
}
