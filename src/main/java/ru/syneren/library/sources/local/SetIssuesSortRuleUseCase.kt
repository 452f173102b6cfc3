/*
 * Stores the chosen issue sort rule in a shared holder and then notifies issue-filter observers,
 * inside a coroutine started in the caller's scope.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Issue
import ru.syneren.library.observables.IssueFiltersChangeObservable
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder

class SetIssuesSortRuleUseCase(private val issuesSortRuleHolder: IssuesSortRuleHolder,
                               private val issueFiltersChangeObservable: IssueFiltersChangeObservable)
    : UseCase<Unit, SetIssuesSortRuleUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope): Deferred<Unit> = scope.async {
        // The rule is written before notifying, so observers that read the holder when notified
        // get the new rule.
        issuesSortRuleHolder.sortRule = params.sortRule
        issueFiltersChangeObservable.notifyObservers()
    }

    data class Params(val sortRule: Issue.SortRule)
}
