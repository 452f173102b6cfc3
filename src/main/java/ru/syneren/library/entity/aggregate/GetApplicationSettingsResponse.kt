/*
 * Bundles a settings response: app configuration and settings, an optional publisher and publisher
 * user, and a list of magazines.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.Publisher
import ru.syneren.library.entity.PublisherUser

data class GetApplicationSettingsResponse(
        val applicationConfiguration: ApplicationConfiguration,
        val applicationSettings: ApplicationSettings,
        val publisher: Publisher?,
        val publisherUser: PublisherUser?,
        val magazines: List<Magazine>
)
