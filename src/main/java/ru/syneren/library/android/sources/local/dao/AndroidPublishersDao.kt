/*
 * Reads publishers from PublishersTable, falling back to the publisher provided by
 * ApplicationResourcesProvider when the query yields no row. Both lookups run inside libraryDb.use
 * and parse an optional single row.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.PublishersTable
import ru.syneren.library.entity.Publisher
import ru.syneren.library.sources.local.dao.PublishersDao
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

class AndroidPublishersDao(
    private val applicationResourcesProvider: ApplicationResourcesProvider
) : AndroidDao<Publisher>(libraryDb, PublishersTable), PublishersDao {

    private val table = PublishersTable

    /**
     * The fallback is returned only if its id equals publisherId: asking for 7 with no row 7
     * yields the provided publisher only when its id is 7, otherwise null.
     */
    override fun byId(publisherId: Long): Publisher? {
        return libraryDb.use {
            select(table.name)
                .whereSimple("_id=$publisherId")
                .parseOpt(table.parser) ?: run {
                applicationResourcesProvider.publisher?.takeIf { it.id == publisherId }
            }
        }
    }

    /**
     * Takes whichever row the query returns first, with no ordering, or the provided publisher
     * when the table is empty.
     */
    override fun any(): Publisher? {
        return libraryDb.use {
            select(table.name)
                .limit(1)
                .parseOpt(table.parser) ?: run {
                applicationResourcesProvider.publisher
            }
        }
    }

}
