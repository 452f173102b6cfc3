/*
 * Reads and deletes user rows in the library database, and tracks the current user through two
 * SavedInfo entries: user id and token. current() turns the saved id into a row, setCurrent and
 * dropCurrent write or clear both entries together, and delete clears them when the deleted user
 * is the current one. Saving is inherited from AndroidDao.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.UsersTable
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.entity.User
import ru.syneren.library.sources.local.dao.UsersDao

class AndroidUsersDao : AndroidDao<User>(libraryDb, UsersTable), UsersDao {

    private val table = UsersTable

    override fun byId(userId: Long): User? {
        return libraryDb.use {
            select(table.name).whereSimple("_id=$userId")
                    .parseOpt(table.parser)
        }
    }

    override fun current(): User? {
        return libraryDb.use {
            // If no id is saved or it is not numeric, toLongOrNull yields null, so current returns
            // null without querying.
            val id = SavedInfo.get(FN.APP_USER_ID)?.toLongOrNull()

            id?.let {
                select(table.name)
                        .whereSimple("_id=$id")
                        .parseOpt(table.parser)
            }
        }
    }

    override fun setCurrent(userId: Long, token: String) {
        SavedInfo.put(FN.APP_USER_ID, userId)
        SavedInfo.put(FN.APP_USER_TOKEN, token)
    }

    override fun dropCurrent() {
        SavedInfo.remove(FN.APP_USER_ID)
        SavedInfo.remove(FN.APP_USER_TOKEN)
    }

    override fun delete(user: User) {
        val currentId = SavedInfo.get(FN.APP_USER_ID)?.toLongOrNull()

        // The saved id and token are cleared only when the deleted user is the current one, before
        // the row itself is removed.
        if (currentId != null && currentId == user.id) dropCurrent()

        libraryDb.use {
            delete(table.name, "_id=${user.id}")
        }
    }
}
