/*
 * Reads and prunes rows of the previews table by issue. Each query runs inside libraryDb.use and
 * turns rows into Preview objects with the table's parser. Within an issue, ordinal_preview sets
 * which preview comes first.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.PreviewsTable
import ru.syneren.library.entity.Preview
import ru.syneren.library.sources.local.dao.PreviewsDao

class AndroidPreviewsDao : AndroidDao<Preview>(libraryDb, PreviewsTable), PreviewsDao {

    private val table: PreviewsTable = PreviewsTable

    /**
     * Rows come back in _id order, not sorted by ordinal_preview as the other reads are.
     */
    override fun allByIssueId(issueId: Long): List<Preview> = libraryDb.use {
        select(table.name)
            .whereSimple("id_issue=$issueId")
            .orderBy("_id")
            .parseList(table.parser)
    }

    /**
     * Fetches several issues in one query. Sorting by issue and then by ordinal keeps each issue's
     * previews together and in ordinal order.
     */
    override fun allByIssueIds(issueIds: List<Long>): List<Preview> = libraryDb.use {
        select(table.name)
            .whereSimple("id_issue IN(${issueIds.joinSqlIn()})")
            .orderBy("id_issue")
            .orderBy("ordinal_preview")
            .parseList(table.parser)
    }

    /**
     * The primary preview is the one with the lowest ordinal_preview. Returns null when the issue
     * has no previews.
     */
    override fun primaryByIssueId(issueId: Long): Preview? = libraryDb.use {
        select(table.name)
            .whereSimple("id_issue=$issueId")
            .orderBy("ordinal_preview")
            .limit(1)
            .parseOpt(table.parser)
    }

    /**
     * Deletes only this issue's previews whose _id is not in actualPreviewIds. For example, ids
     * [5,7] keep rows 5 and 7 and drop row 9 of the same issue. Other issues are left alone.
     */
    override fun clearNotActual(actualPreviewIds: List<Long>, issueId: Long) {
        libraryDb.use {
            delete(
                table.name,
                "_id NOT IN(${actualPreviewIds.joinSqlIn()}) AND id_issue=$issueId"
            )
        }
    }
}
