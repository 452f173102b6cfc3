/*
 * Logs a single account out of a user. It removes the account row locally, asks the server to log
 * it out, stores the user and accounts the server returns, then notifies auth observers. The work
 * runs as a Deferred in the caller's scope.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.aggregate.UserWithAccounts
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

class LogoutUserAccountUseCase(
        private val authStateChangeObservable: AuthStateChangeObservable,
        private val api: Api,
        private val usersDao: UsersDao,
        private val userAccountsDao: UserAccountsDao
) : UseCase<UserWithAccounts, LogoutUserAccountUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope) = scope.async {
        // The local row is deleted first, so it is already gone even if the server call below
        // throws.
        userAccountsDao.delete(params.userAccountId)
        val userWithAccounts = api.logoutUserAccount(params.userId, params.userAccountId)
        val (user, accounts) = userWithAccounts
        usersDao.save(user)
        userAccountsDao.save(accounts)
        // Observers are told only after both saves, so anything they read afterwards sees the
        // refreshed user and accounts.
        authStateChangeObservable.notifyObservers()
        return@async userWithAccounts
    }

    data class Params(
            val userAccountId: Long,
            val userId: Long
    )

}
