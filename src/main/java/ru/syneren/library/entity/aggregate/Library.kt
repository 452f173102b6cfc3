/*
 * Gathers the library's data into one immutable value: issue entries, banners, magazines, the
 * current magazine, settings, configuration, the publisher and users. currentMagazine,
 * publisherUser and user are nullable, so anyone reading this must handle them being absent.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.Publisher
import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.entity.User

data class Library(
    val issuesData: List<LibraryIssueData>,
    val banners: List<Banner>,
    val magazines: List<Magazine>,
    val currentMagazine: Magazine?,
    val applicationSettings: ApplicationSettings,
    val publisher: Publisher,
    val publisherUser: PublisherUser?,
    val user: User?,
    val applicationConfiguration: ApplicationConfiguration
)
