/*
 * Builds a Library in steps: it awaits application settings, then resolves the publisher user, the
 * publisher and the magazine ids, then starts the issues, banners and optional user requests
 * together before awaiting them. Settings must finish first, because their multi-magazine flag and
 * magazine list decide which ids the later requests use. Local DAOs fill in a user or publisher
 * that the settings response lacks. A publisher or magazine that cannot be found raises an
 * exception.
 */
package ru.syneren.library.sources.aggregate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.aggregate.Library
import ru.syneren.library.exceptions.CurrentMagazineUndefinedException
import ru.syneren.library.exceptions.PublisherUndefinedException
import ru.syneren.library.sources.GetApplicationSettingsUseCase
import ru.syneren.library.sources.GetBannersUseCase
import ru.syneren.library.sources.GetLibraryIssuesDataUseCase
import ru.syneren.library.sources.GetLibraryUseCase
import ru.syneren.library.sources.GetUserUseCase
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.PublishersDao
import ru.syneren.library.sources.local.dao.UsersDao

abstract class BaseGetLibraryUseCase(
    private val getLibraryIssuesDataUseCase: GetLibraryIssuesDataUseCase,
    private val getBannersUseCase: GetBannersUseCase,
    private val getApplicationSettingsUseCase: GetApplicationSettingsUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val magazinesDao: MagazinesDao,
    private val publishersDao: PublishersDao,
    private val publisherUsersDao: PublisherUsersDao,
    private val usersDao: UsersDao
) : GetLibraryUseCase {
    override fun execute(params: GetLibraryUseCase.Params, scope: CoroutineScope): Deferred<Library> = scope.async {
        val response = getApplicationSettingsUseCase.execute(GetApplicationSettingsUseCase.Params(params.publisherUserCredentials), scope).await()
        val (applicationConfiguration, applicationFeatures, publisher, user, magazines) = response

        val currentUser =
            user ?: publisherUsersDao.current()

        // The publisher comes from the response, else from the current user's publisher, else from
        // any stored publisher. If all of these are null, PublisherUndefinedException is thrown.
        val currentPublisher = publisher ?: currentUser?.let {
            publishersDao.byId(it.publisherId)
        } ?: publishersDao.any() ?: throw PublisherUndefinedException()

        val currentMagazine = magazinesDao.current()

        // In multi-magazine mode, every magazine in the response is requested, so magazines with
        // ids 3 and 7 give [3, 7]. Otherwise only the stored current magazine is requested, and
        // CurrentMagazineUndefinedException is thrown if there is none.
        val magazineIds = when {
            applicationConfiguration.isMultiMagazine -> magazines.map { it.id }
            currentMagazine != null -> listOf(currentMagazine.id)
            else -> throw CurrentMagazineUndefinedException()
        }

        val issuesRequest = getLibraryIssuesDataUseCase
            .execute(GetLibraryIssuesDataUseCase.Params(magazineIds), scope)

        val bannersRequest = getBannersUseCase
            .execute(GetBannersUseCase.Params(params.orientation, magazineIds), scope)

        val currentAuthorizedUser = usersDao.current()
        // The user request starts only when an authorized user is stored; otherwise the Library's
        // user stays null.
        val userRequest = currentAuthorizedUser?.let { getUserUseCase.execute(GetUserUseCase.Params(it.id), scope) }

        // Each issue keeps only the previews whose orientation coversBy the requested orientation.
        Library(
            issuesData = issuesRequest.await().map { it.copy(previews = it.previews.filter { it.orientation.coversBy(params.orientation) }) },
            banners = bannersRequest.await(),
            magazines = magazines,
            currentMagazine = currentMagazine,
            applicationSettings = applicationFeatures,
            publisher = currentPublisher,
            publisherUser = currentUser,
            user = userRequest?.await()?.user,
            applicationConfiguration = applicationConfiguration
        )
    }
}
