/*
 * Declares the use case contract for loading application settings, typed by
 * GetApplicationSettingsResponse and its Params holder.
 */
package ru.syneren.library.sources

import ru.syneren.library.UseCase
import ru.syneren.library.entity.PublisherUserCredentials
import ru.syneren.library.entity.aggregate.GetApplicationSettingsResponse

interface GetApplicationSettingsUseCase :
    UseCase<GetApplicationSettingsResponse, GetApplicationSettingsUseCase.Params> {
    /**
     * Credentials are nullable and have no default, so callers pass null explicitly.
     */
    data class Params(val credentials: PublisherUserCredentials?)
}
