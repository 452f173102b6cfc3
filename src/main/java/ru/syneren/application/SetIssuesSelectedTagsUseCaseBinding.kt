/*
 * Builds a SetIssuesSelectedTagsUseCase from an IssuesSelectedTagsHolder and an
 * IssueFiltersChangeObservable resolved from the container without tags. The holder is looked up
 * by the IssuesSelectedTagsHolder token, not by AndroidIssuesSelectedTagsHolder, so the lookup
 * succeeds only if the container binds that exact type.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.observables.IssueFiltersChangeObservable
import ru.syneren.library.sources.local.SetIssuesSelectedTagsUseCase
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder

internal object SetIssuesSelectedTagsUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> SetIssuesSelectedTagsUseCase {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): SetIssuesSelectedTagsUseCase {
        val aware = receiver as DKodeinAware
        return SetIssuesSelectedTagsUseCase(
                aware.dkodein.Instance(ClassTypeToken(IssuesSelectedTagsHolder::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(IssueFiltersChangeObservable::class.java), null)
        )
    }
}
