/*
 * Loads one user and then that user's accounts from two DAOs inside a coroutine on the caller's
 * scope, combining them into one aggregate.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.aggregate.UserWithAccounts
import ru.syneren.library.exceptions.UserUndefinedException
import ru.syneren.library.sources.GetUserUseCase
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

class LocalGetUserUseCase(
        private val usersDao: UsersDao,
        private val userAccountsDao: UserAccountsDao
) : GetUserUseCase {

    override fun execute(params: GetUserUseCase.Params, scope: CoroutineScope): Deferred<UserWithAccounts> {
        return scope.async {
            // A missing user fails the returned Deferred with UserUndefinedException, so the
            // accounts query never runs.
            val user = usersDao.byId(params.userId) ?: throw UserUndefinedException(params.userId)
            val accounts = userAccountsDao.allByUserId(user.id)
            UserWithAccounts(user, accounts)
        }
    }
}
