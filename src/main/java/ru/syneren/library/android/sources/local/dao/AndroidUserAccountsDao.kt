/*
 * Deletes and lists user accounts in UserAccountsTable, with each call opening the database
 * through libraryDb.use.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.UserAccountsTable
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.sources.local.dao.UserAccountsDao

class AndroidUserAccountsDao() : AndroidDao<UserAccount>(libraryDb, UserAccountsTable), UserAccountsDao {

    private val table = UserAccountsTable

    /**
     * Removes the rows whose _id equals userAccountId.
     */
    override fun delete(userAccountId: Long) {
        libraryDb.use {
            delete(table.name, "_id=$userAccountId")
        }
    }

    /**
     * Matches on id_user rather than _id, so all accounts of user 5 are removed at once.
     */
    override fun deleteByUser(userId: Long) {
        libraryDb.use {
            delete(table.name, "id_user=$userId")
        }
    }

    /**
     * Returns an empty list when the user has no accounts, since parseList yields no elements for
     * an empty result.
     */
    override fun allByUserId(userId: Long): List<UserAccount> {
        return libraryDb.use {
            select(table.name)
                .whereSimple("id_user=$userId")
                .parseList(table.parser)
        }
    }

}
