/*
 * Resolves the current publisher user from a login kept in SavedInfo, falling back to the
 * publisher user supplied by ApplicationResourcesProvider. setCurrent and dropCurrent only write
 * or clear that saved login. current reads the login again on every call and looks it up by _id in
 * PublisherUsersTable inside libraryDb.use.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.PublisherUsersTable
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

class AndroidPublisherUsersDao(
    private val applicationResourcesProvider: ApplicationResourcesProvider
) : AndroidDao<PublisherUser>(libraryDb, PublisherUsersTable), PublisherUsersDao {

    private val table = PublisherUsersTable

    /**
     * Returns the stored row whose _id equals the saved login; if no login is saved or no row
     * matches, it returns the application's publisher user, which may itself be null.
     */
    override fun current(): PublisherUser? {
        return libraryDb.use {
            val currentLogin = SavedInfo.get(FN.CURRENT_LOGIN)
            val appPublisherUser = applicationResourcesProvider.publisherUser

            // A stored user matching the application's own publisher user is flagged as such
            currentLogin?.let { login ->
                select(table.name)
                    .whereSimple("_id = ?", login)
                    .parseOpt(table.parser)
                    ?.let {
                        // Logins are compared, so a stored row with login "a" comes back with
                        // isDefault = true when the application's publisher user also has login
                        // "a"; only the returned copy carries the flag, and the table row is not
                        // written.
                        if (it.login == appPublisherUser?.login) it.copy(isDefault = true) else it
                    }
                    ?: appPublisherUser
            } ?: appPublisherUser
        }
    }

    override fun setCurrent(login: String) {
        SavedInfo.put(FN.CURRENT_LOGIN, login)
    }

    override fun dropCurrent() {
        SavedInfo.remove(FN.CURRENT_LOGIN)
    }

}
