/*
 * Replaces the set of tag ids selected for filtering issues, then tells issue-filter observers
 * that the filters changed.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.observables.IssueFiltersChangeObservable
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder

class SetIssuesSelectedTagsUseCase(private val issuesSelectedTagsHolder: IssuesSelectedTagsHolder,
                                   private val issueFiltersChangeObservable: IssueFiltersChangeObservable) : UseCase<Unit, SetIssuesSelectedTagsUseCase.Params> {
    override fun execute(params: Params, scope: CoroutineScope): Deferred<Unit> = scope.async {
        // The existing set is emptied and refilled in place, so anything holding this same
        // instance sees the new tags; an empty input clears every selection.
        issuesSelectedTagsHolder.selectedTagIds.run {
            clear()
            addAll(params.tagIds)
        }
        // Notifying only after both steps means observers never see a half-updated selection.
        issueFiltersChangeObservable.notifyObservers()
    }

    data class Params(val tagIds: Set<Long>)
}
