/*
 * Data access for UserAccount, listed or deleted per user id, or deleted singly by account id.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.UserAccount
import ru.syneren.library.sources.local.dao.base.Dao

interface UserAccountsDao : Dao<UserAccount> {
    fun allByUserId(userId: Long): List<UserAccount>

    fun deleteByUser(userId: Long)

    fun delete(userAccountId: Long)
}
