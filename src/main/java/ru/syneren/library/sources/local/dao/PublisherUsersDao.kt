/*
 * Data access for PublisherUser, which tracks a current user that setCurrent picks by login and
 * dropCurrent clears.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.sources.local.dao.base.Dao

interface PublisherUsersDao : Dao<PublisherUser> {
    fun current(): PublisherUser?

    fun dropCurrent()

    fun setCurrent(login: String)
}
