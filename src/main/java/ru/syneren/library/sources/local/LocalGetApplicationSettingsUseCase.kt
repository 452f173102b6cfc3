/*
 * Builds a GetApplicationSettingsResponse from locally stored data inside an async block on the
 * caller's scope. It gathers the current settings, the current publisher user, that user's
 * publisher, the publisher's magazines and the application configuration. The lookups run one
 * after another because the publisher lookup needs the user's publisherId and the magazine lookup
 * needs the publisher. When credentials are supplied, auth-state observers are notified after the
 * response is assembled and before the Deferred completes.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.aggregate.GetApplicationSettingsResponse
import ru.syneren.library.exceptions.CurrentPublisherUserUndefinedException
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.GetApplicationSettingsUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.ApplicationSettingsDao
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.PublishersDao
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

class LocalGetApplicationSettingsUseCase(
    private val authStateChangeObservable: AuthStateChangeObservable,
    private val applicationSettingsDao: ApplicationSettingsDao,
    private val publishersDao: PublishersDao,
    private val publisherUsersDao: PublisherUsersDao,
    private val magazinesDao: MagazinesDao,
    private val applicationResourcesProvider: ApplicationResourcesProvider,
    private val applicationConfigurationProvider: ApplicationConfigurationProvider
) : GetApplicationSettingsUseCase {

    override fun execute(
        params: GetApplicationSettingsUseCase.Params,
        scope: CoroutineScope
    ): Deferred<GetApplicationSettingsResponse> = scope.async {
        val applicationSettings = applicationSettingsDao.current()
        // If there is no current user, the Deferred fails with
        // CurrentPublisherUserUndefinedException, which surfaces when the caller awaits it, and
        // none of the later lookups run.
        val user = publisherUsersDao.current() ?: throw CurrentPublisherUserUndefinedException()
        val publisher = publishersDao.byId(user.publisherId)
        val magazines = publisher?.let {
            // Stored magazines are used if the DAO returns any for this publisher; an empty result
            // falls back to the resource-provided magazines filtered by the same publisher id. A
            // null publisher yields an empty list.
            magazinesDao.allByPublisher(it.id).takeIf { it.isNotEmpty() } ?: applicationResourcesProvider.magazines.filter { it.publisherId == publisher.id }
        } ?: listOf()
        val applicationConfiguration = applicationConfigurationProvider.current()

        val data = GetApplicationSettingsResponse(
            applicationConfiguration,
            applicationSettings,
            publisher,
            user,
            magazines
        )
        // Observers are notified only when credentials were passed, so they fire before the caller
        // can read the returned data.
        if (params.credentials != null)
            authStateChangeObservable.notifyObservers()
        data
    }
}
