/*
 * Contract for a use case that produces a Library from an orientation and optional publisher
 * credentials.
 */
package ru.syneren.library.sources

import ru.syneren.library.UseCase
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.PublisherUserCredentials
import ru.syneren.library.entity.aggregate.Library

interface GetLibraryUseCase : UseCase<Library, GetLibraryUseCase.Params> {
    /**
     * The nullable credentials have no default, so every caller must pass a value or an explicit
     * null.
     */
    data class Params(
        val orientation: Orientation,
        val publisherUserCredentials: PublisherUserCredentials?
    )
}
