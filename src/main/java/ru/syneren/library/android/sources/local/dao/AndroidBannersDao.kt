/*
 * Reads the banners of one magazine for a given orientation and deletes banner rows whose ids are
 * missing from a given collection, with each query run inside libraryDb.use.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.BannersTable
import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Orientation
import ru.syneren.library.sources.local.dao.BannersDao

class AndroidBannersDao : AndroidDao<Banner>(libraryDb, BannersTable), BannersDao {

    private val table: BannersTable = BannersTable

    /**
     * @return все баннеры указанной ориентации для указанного журнала
     */
    override fun byMagazineAndOrientation(
            magazineId: Long,
            orientation: Orientation
    ): List<Banner> = libraryDb.use {
        // Matches rows whose orientation equals the requested value or HAS_BOTH, ordered by
        // index_banner, so a request for one orientation also returns banners marked HAS_BOTH; the
        // enum's string form is quoted into the SQL.
        select(table.name)
                .whereSimple("id_magazine=$magazineId AND " +
                        "(orientation_banner=\'$orientation\' OR " +
                        "orientation_banner=\'${Orientation.HAS_BOTH}\')")
                .orderBy("index_banner")
                .parseList(table.parser)
    }

    /**
     * Deletes every banner row, across all magazines, whose _id is not among the ids of actual.
     */
    override fun clearNotActual(actual: Collection<Banner>) {
        val actualIds = actual.map { it.id }
        libraryDb.use {
            delete(
                    tableName = table.name,
                    whereClause = "_id NOT IN(${actualIds.joinSqlIn()})"
            )
        }
    }

}
