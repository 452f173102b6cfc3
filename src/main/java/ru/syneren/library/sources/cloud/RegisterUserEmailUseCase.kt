/*
 * Signs up a new user with the backend, then loads that user's profile into local storage. All
 * steps run in order inside one async block on the caller's scope, and the first failure stops the
 * rest. Only the password hash is sent, and the returned id and token become the current session.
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
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

class RegisterUserEmailUseCase(private val authStateChangeObservable: AuthStateChangeObservable,
                               private val api: Api,
                               private val usersDao: UsersDao,
                               private val userAccountsDao: UserAccountsDao,
                               private val passwordsHashMaker: PasswordsHashMaker): UseCase<UserWithAccounts, RegisterUserEmailUseCase.Params> {

    data class Params(val type: UserAccount.Type,
                      val login: String,
                      val password: String,
                      val firstName: String?,
                      val lastName: String?,
                      val picture: String?)

    override fun execute(params: Params, scope: CoroutineScope): Deferred<UserWithAccounts> {
        return scope.async {
            val hash = passwordsHashMaker.actualKey(params.password)
            val (userId, accessToken) = api.registerUser(params.type, hash, params.login, params.firstName, params.lastName, params.picture)
            // This flag is cleared only after registerUser returns, so a failed sign-up leaves it
            // unchanged.
            passwordsHashMaker.isUsesOldAccessTokenForUserAuthorization = false
            // This runs before the profile fetch. If that fetch fails, the new session stays
            // current but no profile is saved.
            usersDao.setCurrent(userId, accessToken)

            val userWithAccounts = api.userWithAccounts(userId)
            val (user, accounts) = userWithAccounts
            userAccountsDao.save(accounts)
            usersDao.save(user)
            // Observers are told only after both saves, so they read the stored user and accounts.
            authStateChangeObservable.notifyObservers()
            userWithAccounts
        }
    }
}
