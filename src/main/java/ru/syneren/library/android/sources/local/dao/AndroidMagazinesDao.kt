/*
 * Reads and writes magazines in the local library database, falling back to the magazine list from
 * the application resources provider when a lookup finds nothing. A current magazine id is cached
 * in a field and persisted through SavedInfo. setCurrent and dropCurrent change both under the
 * instance lock, and current() resolves that id into a magazine.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.MagazinesTable
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.entity.Magazine
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

class AndroidMagazinesDao(private val applicationResourcesProvider: ApplicationResourcesProvider)
    : AndroidDao<Magazine>(libraryDb, MagazinesTable), MagazinesDao {

    private val table: MagazinesTable = MagazinesTable

    override fun byId(magazineId: Long): Magazine? =
        libraryDb.use {
            select(this@AndroidMagazinesDao.table.name)
                .whereSimple("_id=$magazineId")
                .parseOpt(this@AndroidMagazinesDao.table.parser)
        } ?: applicationResourcesProvider.magazines.find { it.id == magazineId }

    override fun byTitle(title: String): Magazine? =
        libraryDb.use {
            select(this@AndroidMagazinesDao.table.name)
                .whereSimple("title_magazine=?", title)
                .parseOpt(this@AndroidMagazinesDao.table.parser)
        }

    /**
     * Null means not loaded yet or dropped; a missing or non-numeric saved value keeps it null, so
     * the next call reads SavedInfo again.
     */
    private var currentMagazineId: Long? = null

    /**
     * Loads lazily and reads the shared field, so callers hold the lock, as current() does.
     */
    private fun getCurrentMagazineId(): Long? {
        if (currentMagazineId == null)
            currentMagazineId = SavedInfo.get(FN.MAGAZINE_ID)?.toLongOrNull()
        return currentMagazineId
    }

    override fun current(): Magazine? {
        // Only the id read is locked; the database query runs outside the lock.
        val magId = synchronized(this) {
            getCurrentMagazineId()
        }

        return if (magId != null) {
            val mag = byId(magId)
            if (mag == null) {
                applicationResourcesProvider.magazines.find { it.id == magId }
            } else {
                mag
            }
        } else {
            null
        }
    }

    /**
     * The database is queried only when the resource list is empty.
     */
    override fun any(): Magazine? = applicationResourcesProvider
        .magazines
        .firstOrNull()
            ?:
        libraryDb.use {
            select(this@AndroidMagazinesDao.table.name)
                .limit(1)
                .parseOpt(this@AndroidMagazinesDao.table.parser)
        }

    override fun setCurrent(magazineId: Long) {
        synchronized(this) {
            currentMagazineId = magazineId
            SavedInfo.put(FN.MAGAZINE_ID, magazineId)
        }
    }

    override fun dropCurrent() {
        synchronized(this) {
            currentMagazineId = null
            SavedInfo.remove(FN.MAGAZINE_ID)
        }
    }

    override fun allByPublisher(publisherId: Long): List<Magazine> {
        val magazines = libraryDb.use {
            select(this@AndroidMagazinesDao.table.name)
                .whereSimple("id_publisher=$publisherId")
                .parseList(this@AndroidMagazinesDao.table.parser)
        }

        // Resources are used only when the database has no magazine for this publisher; they are
        // never merged with database rows.
        return if(magazines.isEmpty()) {
            applicationResourcesProvider.magazines.filter { it.publisherId == publisherId }
        } else {
            magazines
        }
    }

    override fun set(magazines: List<Magazine>) {
        libraryDb.use {
            // Delete and save share one transaction, so a failing save leaves the old rows; an
            // empty list just clears the table.
            transaction {
                delete(table.name)
                save(magazines)
            }
        }
    }
}
