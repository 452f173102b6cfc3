/*
 * Fetches application settings from the API and stores the response's side data locally. The call
 * is authenticated when explicit credentials are passed or the stored current publisher user has a
 * rememberToken; otherwise the anonymous endpoint is used. The publisher, the magazine list and
 * the selected magazine are reconciled first. Then the settings are merged over the stored ones
 * and saved. Observers are notified only after an explicit login, so a
 * SelectCurrentMagazineException thrown during the magazine step skips the settings save and the
 * notification.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.entity.aggregate.GetApplicationSettingsResponse
import ru.syneren.library.exceptions.SelectCurrentMagazineException
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.GetApplicationSettingsUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker
import ru.syneren.library.sources.local.dao.ApplicationSettingsDao
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.PublishersDao

class CloudGetApplicationSettingsUseCase(
        private val authStateChangeObservable: AuthStateChangeObservable,
        private val api: Api,
        private val applicationSettingsDao: ApplicationSettingsDao,
        private val publishersDao: PublishersDao,
        private val publisherUsersDao: PublisherUsersDao,
        private val magazinesDao: MagazinesDao,
        private val passwordsHashMaker: PasswordsHashMaker
) :
        GetApplicationSettingsUseCase
{
    override fun execute(params: GetApplicationSettingsUseCase.Params, scope: CoroutineScope): Deferred<GetApplicationSettingsResponse> {
        return scope.async {
            val result = with(publisherUsersDao.current()){
                when {
                    // The password is MD5-hashed by passwordsHashMaker before sending. When only a
                    // remembered token exists, login and password are both passed as null.
                    params.credentials != null || this?.rememberToken != null -> api.publisherGetAppSettings(params.credentials?.login, params.credentials?.password?.let { passwordsHashMaker.md5(it) })
                    else -> api.getAppSettings()
                }
            }.apply {
                publisher?.let {
                    publishersDao.save(it)
                }
                if (magazines.isNotEmpty()){
                    magazinesDao.set(magazines)
                    val current = magazinesDao.current()
                    val id = current?.id
                    // This runs when there is no current magazine or its id is missing from the
                    // fresh list, for example when the stored current id is 7 and the received ids
                    // are 3 and 5.
                    if (id !in magazines.map { it.id }) {
                        if (applicationConfiguration.isMultiMagazine)
                            magazinesDao.dropCurrent()
                        else
                            if (applicationConfiguration.showMagazinesDialogOnStartIfMultiIssue)
                                // Throwing here fails the returned Deferred and carries the
                                // received magazines, so the caller can ask the user to pick one.
                                throw SelectCurrentMagazineException(magazines)
                            else
                                magazinesDao.setCurrent(magazines.first().id)
                    }

                }
                publisherUser?.let {
                    // The user is saved and made current only on an explicit login; a token-based
                    // refresh leaves the stored user as it is.
                    if (params.credentials != null)
                    {
                        publisherUsersDao.save(it)
                        publisherUsersDao.setCurrent(it.login)
                    }
                }
            }

            // Each null field in the response falls back to the stored value, so a response whose
            // linkUrl is null keeps the old linkUrl.
            val oldSettings = applicationSettingsDao.current()
            ApplicationSettings(
                result.applicationSettings.linkName ?: oldSettings.linkName,
                result.applicationSettings.linkUrl ?: oldSettings.linkUrl,
                result.applicationSettings.isRegistrationEnabled ?: oldSettings.isRegistrationEnabled
            )
                    .let {
                        applicationSettingsDao.save(it)
                    }

            if (params.credentials != null){
                authStateChangeObservable.notifyObservers()
            }

            result
        }
    }
}
