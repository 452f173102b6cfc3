/*
 * Contract for a use case returning library issue data for the given magazine ids.
 */
package ru.syneren.library.sources

import ru.syneren.library.UseCase
import ru.syneren.library.entity.aggregate.LibraryIssueData

interface GetLibraryIssuesDataUseCase :
    UseCase<List<LibraryIssueData>, GetLibraryIssuesDataUseCase.Params> {
    /**
     * selectedTagIds defaults to null, so callers may omit it.
     */
    data class Params(val magazineIds: List<Long>, val selectedTagIds: Set<Long>? = null)
}
