/*
 * Wraps a subclass's request-and-parse step so that two server errors clear local account state
 * before the exception is rethrown. makeAndParse delegates to doMakeAndParse. On
 * InvalidTokenException it drops the current publisher user's rememberToken. On
 * UserBlockedException it removes the current user and their accounts, logs out of social sessions
 * and notifies auth-state observers. Other exceptions pass through unchanged.
 */
package ru.syneren.library.sources.cloud.base

import org.json.JSONException
import ru.syneren.library.SocialLogouter
import ru.syneren.library.exceptions.InvalidTokenException
import ru.syneren.library.exceptions.UserBlockedException
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.parse.base.CloudParser
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao
import java.io.IOException

abstract class CloudRequestsMaker(
    private val publisherUsersDao: PublisherUsersDao,
    private val authStateChangeObservable: AuthStateChangeObservable,
    private val usersDao: UsersDao,
    private val userAccountsDao: UserAccountsDao,
    private val socialLogouter: SocialLogouter
) {

    abstract val uuid: String

    @Throws(IOException::class, JSONException::class)
    protected abstract fun <TResult> doMakeAndParse(parser: CloudParser<out TResult>, type: RequestType, path: String, vararg params: Pair<String, String?>): TResult

    fun <TResult> makeAndParse(parser: CloudParser<out TResult>, type: RequestType, path: String, vararg params: Pair<String, String?>): TResult {

        try {

            return doMakeAndParse(parser, type, path, *params)

        } catch (e: InvalidTokenException) {

            // With no current publisher user nothing is saved, but the exception is still
            // rethrown.
            publisherUsersDao.current()?.let {
                publisherUsersDao.save(it.copy(
                    rememberToken = null
                ))
            }

            throw e

        } catch (e: UserBlockedException) {

            usersDao.current()?.let {
                // The user's accounts go first, then the current-user pointer and the user row;
                // observers hear of it only after local state is cleared.
                userAccountsDao.deleteByUser(it.id)
                usersDao.dropCurrent()
                usersDao.delete(it)

                socialLogouter.logout()

                authStateChangeObservable.notifyObservers()
            }

            throw e

        }


    }

}
