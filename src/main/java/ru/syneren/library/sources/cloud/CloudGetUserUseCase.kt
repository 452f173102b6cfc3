/*
 * Fetches a user together with their accounts from the remote API inside scope.async, writes both
 * to local storage and returns the fetched aggregate unchanged.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.aggregate.UserWithAccounts
import ru.syneren.library.sources.GetUserUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

class CloudGetUserUseCase(
    private val api: Api,
    private val usersDao: UsersDao,
    private val userAccountsDao: UserAccountsDao
) : GetUserUseCase {

    override fun execute(params: GetUserUseCase.Params, scope: CoroutineScope): Deferred<UserWithAccounts> = scope.async {
        api.run {
            // Accounts are saved before the user; if either save throws, the Deferred fails and
            // the caller gets no result.
            userWithAccounts(params.userId).also { (user, accounts) ->
                userAccountsDao.save(accounts)
                usersDao.save(user)
            }
        }
    }
}
