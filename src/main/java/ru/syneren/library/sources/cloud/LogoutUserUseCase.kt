/*
 * Signs the current user out completely. It tells the server, clears the user's accounts and the
 * stored user locally, signs out of the social provider and notifies auth observers, all in a
 * Deferred on the caller's scope.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.syneren.library.SocialLogouter
import ru.syneren.library.UseCase
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

class LogoutUserUseCase(
        private val authStateChangeObservable: AuthStateChangeObservable,
        private val api: Api,
        private val usersDao: UsersDao,
        private val userAccountsDao: UserAccountsDao,
        private val socialLogouter: SocialLogouter
) : UseCase<Unit, Void?> {

    override fun execute(params: Void?, scope: CoroutineScope) = scope.async {
        // With no current user, the deferred completes with Unit and no other step runs.
        val user = usersDao.current() ?: return@async
        // The server call comes before any local delete, so if it throws, the local user and
        // accounts are kept.
        api.logoutUser(user.id)
        userAccountsDao.deleteByUser(user.id)
        usersDao.dropCurrent()
        usersDao.delete(user)
        socialLogouter.logout()
        authStateChangeObservable.notifyObservers()
    }

}
