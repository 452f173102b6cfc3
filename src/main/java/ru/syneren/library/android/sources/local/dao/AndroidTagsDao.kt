/*
 * Loads the tags stored for a set of magazines from TagsTable.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.TagsTable
import ru.syneren.library.entity.Tag
import ru.syneren.library.sources.local.dao.TagsDao

class AndroidTagsDao : AndroidDao<Tag>(libraryDb, TagsTable), TagsDao {

    private val table = TagsTable

    /**
     * Builds an IN clause from magazineIds with joinSqlIn and parses every matching row, so the
     * tags of several magazines come back together in one list from a single query.
     */
    override fun allByMagazineIds(magazineIds: List<Long>): List<Tag> {
        return libraryDb.use {
            select(table.name)
                .whereSimple("id_magazine IN(${magazineIds.joinSqlIn()})")
                .parseList(table.parser)
        }
    }
}
