/*
 * Data access for User, which tracks a current user that setCurrent picks by user id plus a token
 * and dropCurrent clears.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.User
import ru.syneren.library.sources.local.dao.base.Dao

interface UsersDao : Dao<User> {
    fun byId(userId: Long): User?

    fun current(): User?

    fun setCurrent(userId: Long, token: String)

    fun delete(user: User)

    fun dropCurrent()
}
