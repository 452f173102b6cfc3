/*
 * Works out which magazines to show and returns them through a Deferred started in the caller's
 * scope. In multi-magazine configuration it goes from the current publisher user to that user's
 * publisher and then to the publisher's magazines. Otherwise it wraps the single current magazine
 * in a one-item list. Each missing link fails the Deferred with its own exception.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Magazine
import ru.syneren.library.exceptions.CurrentMagazineUndefinedException
import ru.syneren.library.exceptions.CurrentPublisherUserUndefinedException
import ru.syneren.library.exceptions.PublisherNotFoundException
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.PublishersDao

class GetMagazinesUseCase(
        private val publisherUsersDao: PublisherUsersDao,
        private val publishersDao: PublishersDao,
        private val magazinesDao: MagazinesDao,
        private val applicationConfigurationProvider: ApplicationConfigurationProvider
) : UseCase<List<Magazine>, Void?> {
    override fun execute(params: Void?, scope: CoroutineScope): Deferred<List<Magazine>> {
        return scope.async {
            // The configuration is read on every call, so a change takes effect on the next run.
            if (applicationConfigurationProvider.current().isMultiMagazine) {
                val publisherUser = publisherUsersDao.current() ?: throw CurrentPublisherUserUndefinedException()
                // The publisher is looked up by the user's publisherId, and that id is carried in
                // PublisherNotFoundException if there is no match.
                val publisher = publishersDao.byId(publisherUser.publisherId)
                        ?: throw PublisherNotFoundException(publisherUser.publisherId)
                // This can be an empty list if the publisher has no magazines.
                magazinesDao.allByPublisher(publisher.id)
            } else {
                val magazine = magazinesDao.current() ?: throw CurrentMagazineUndefinedException()
                // A one-item list keeps the same return type as the multi-magazine branch.
                listOf(magazine)
            }
        }
    }
}
