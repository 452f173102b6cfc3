/*
 * Builds an IssuesSortPresenter from setter use cases for the issues sort rule and selected tags,
 * a tag reader, the matching rule and tag holder types, filter statistics and the executors
 * provider.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance

import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.local.GetTagsUseCase
import ru.syneren.library.sources.local.SetIssuesSelectedTagsUseCase
import ru.syneren.library.sources.local.SetIssuesSortRuleUseCase
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder
import ru.syneren.library.view.presenters.IssuesSortPresenter
import ru.syneren.statistics.IssueFilterStatistic

/**
 * The three use cases precede the two holders; since arguments are positional, this order must
 * match IssuesSortPresenter's constructor.
 */
internal val IssuesSortPresenterProvider: NoArgSimpleBindingKodein<*>.() -> IssuesSortPresenter = {
    IssuesSortPresenter(
            instance<SetIssuesSortRuleUseCase>(),
            instance<SetIssuesSelectedTagsUseCase>(),
            instance<GetTagsUseCase>(),
            instance<IssuesSortRuleHolder>(),
            instance<IssuesSelectedTagsHolder>(),
            instance<IssueFilterStatistic>(),
            instance<UseCaseExecutorsFactoryProvider>()
    )
}
