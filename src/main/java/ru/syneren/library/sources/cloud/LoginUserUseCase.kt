/*
 * Logs a user in by email and makes that user the current one. execute sends the login and key to
 * the API, hashing the key first unless needEncode is false. It then stores the returned id and
 * token as the current user and fetches the user with accounts. Accounts are saved before the
 * user, and observers are notified only after both saves. Any exception stops the chain at that
 * step.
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

class LoginUserUseCase(
    private val authStateChangeObservable: AuthStateChangeObservable,
    private val api: Api,
    private val passwordsHashMaker: PasswordsHashMaker,
    private val usersDao: UsersDao,
    private val userAccountsDao: UserAccountsDao
) : UseCase<UserWithAccounts, LoginUserUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope): Deferred<UserWithAccounts> = scope.async {
        // The result is split by destructuring into the user id and the access token the API
        // returned.
        val (id, accessToken) = api.loginUser(
            type = UserAccount.Type.EMAIL,
            login = params.login,
            accessToken = if (params.needEncode) {
                passwordsHashMaker.actualKey(params.key)
            } else {
                params.key
            }
        )

        // This point is reached only if loginUser returned without throwing.
        passwordsHashMaker.isUsesOldAccessTokenForUserAuthorization = false

        usersDao.setCurrent(id, accessToken)
        val userWithAccounts = api.userWithAccounts(id)
        val (user, userAccounts) = userWithAccounts
        userAccountsDao.save(userAccounts)
        usersDao.save(user)

        authStateChangeObservable.notifyObservers()

        // The caller gets the same aggregate whose parts were just saved locally.
        return@async userWithAccounts
    }

    /**
     * needEncode defaults to true, so the key goes through actualKey unless the caller opts out
     * and passes it unchanged.
     */
    data class Params(
        val login: String,
        val key: String,
        val needEncode: Boolean = true
    )
}
