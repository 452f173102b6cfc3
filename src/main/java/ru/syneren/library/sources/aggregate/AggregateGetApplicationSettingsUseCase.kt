/*
 * Picks either the local or the cloud source for application settings and runs it in a new async
 * job on the caller's scope. The choice depends on whether credentials are present and, when they
 * are absent, on the current publisher user stored in PublisherUsersDao. The chosen source's
 * result is awaited and returned unchanged.
 */
package ru.syneren.library.sources.aggregate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.aggregate.GetApplicationSettingsResponse
import ru.syneren.library.sources.GetApplicationSettingsUseCase
import ru.syneren.library.sources.cloud.CloudGetApplicationSettingsUseCase
import ru.syneren.library.sources.local.LocalGetApplicationSettingsUseCase
import ru.syneren.library.sources.local.dao.PublisherUsersDao

class AggregateGetApplicationSettingsUseCase(
    private val localGetApplicationSettingsUseCase: LocalGetApplicationSettingsUseCase,
    private val cloudGetApplicationSettingsUseCase: CloudGetApplicationSettingsUseCase,
    private val publisherUsersDao: PublisherUsersDao
) : GetApplicationSettingsUseCase {
    /**
     * When no publisher user is stored, the let yields null, which is not true, so the local
     * source is used.
     */
    override fun execute(params: GetApplicationSettingsUseCase.Params, scope: CoroutineScope): Deferred<GetApplicationSettingsResponse> = scope.async {
        // Without credentials, the cloud is only queried for a stored user that has no remember token or is the default one
        if (params.credentials == null && publisherUsersDao.current()?.let { currentUser -> currentUser.rememberToken == null || currentUser.isDefault } != true)
            localGetApplicationSettingsUseCase.execute(params, scope).await()
        else {
            cloudGetApplicationSettingsUseCase.execute(params, scope).await()
        }
    }
}
