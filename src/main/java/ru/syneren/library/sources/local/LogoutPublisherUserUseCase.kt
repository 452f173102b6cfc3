/*
 * Logs out the current publisher user on a coroutine started in the caller's scope. In a
 * single-magazine configuration it then makes a magazine of the publisher user reported as current
 * the current magazine.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.exceptions.CurrentPublisherUserUndefinedException
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao

class LogoutPublisherUserUseCase(private val publisherUsersDao: PublisherUsersDao,
                                 private val magazinesDao: MagazinesDao,
                                 private val applicationConfigurationProvider: ApplicationConfigurationProvider) : UseCase<Unit, Void?> {
    override fun execute(params: Void?, scope: CoroutineScope): Deferred<Unit> = scope.async {
        publisherUsersDao.dropCurrent()

        // The magazine reselection is skipped entirely when the application configuration allows
        // several magazines.
        if (!applicationConfigurationProvider.current().isMultiMagazine) {
            // Reads the current user after dropCurrent; if the DAO reports none, the Deferred
            // fails with this exception.
            val user = publisherUsersDao.current() ?: throw CurrentPublisherUserUndefinedException()
            // Picks the first magazine the DAO returns for that publisher; with no magazines, the
            // current magazine is left unchanged.
            magazinesDao.allByPublisher(user.publisherId).firstOrNull()?.let {
                magazinesDao.setCurrent(it.id)
            }
        }
    }
}
