/*
 * Builds a SetIssuesSortRuleUseCase from two container lookups, the issues sort rule holder and
 * the observable of issue filter changes. Each is resolved by its parameter's declared type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.local.SetIssuesSortRuleUseCase

internal object SetIssuesSortRuleUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> SetIssuesSortRuleUseCase {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): SetIssuesSortRuleUseCase = SetIssuesSortRuleUseCase(
        issuesSortRuleHolder = kodein.instance(),
        issueFiltersChangeObservable = kodein.instance()
    )
}
