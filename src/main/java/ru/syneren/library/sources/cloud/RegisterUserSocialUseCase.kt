/*
 * Registers a user on the remote Api from a social account type and token, then makes the returned
 * user and account the current ones locally. It then fetches the full user with accounts from the
 * Api and stores both locally before telling auth observers. All steps run in order inside one
 * async block on the caller's scope. If any call throws, the Deferred fails and the later steps do
 * not run.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.entity.aggregate.UserWithAccounts
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

class RegisterUserSocialUseCase(private val authStateChangeObservable: AuthStateChangeObservable,
                                private val api: Api, private val usersDao: UsersDao,
                                private val userAccountsDao: UserAccountsDao) : UseCase<UserWithAccounts, RegisterUserSocialUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope): Deferred<UserWithAccounts> {
        return scope.async {
            val (userId, accountId) = api.registerUser(params.type, params.token, params.login, params.firstName, params.lastName, params.picture, params.accountId)
            // The current user is set before the profile fetch, so it stays set even if the fetch
            // or saves below fail.
            usersDao.setCurrent(userId, accountId)

            val userWithAccounts = api.userWithAccounts(userId)
            val (user, userAccounts) = userWithAccounts
            userAccountsDao.save(userAccounts)
            usersDao.save(user)

            // Observers hear of the change only after the accounts and the user are both saved
            // locally.
            authStateChangeObservable.notifyObservers()
            userWithAccounts
        }
    }

    /**
     * Only accountId is required as a number; login, names and picture may be null and are passed
     * to the Api unchanged.
     */
    data class Params(val type: UserAccount.Type,
                      val token: String,
                      val accountId: Long,
                      val login: String?,
                      val firstName: String?,
                      val lastName: String?,
                      val picture: String?)

}
