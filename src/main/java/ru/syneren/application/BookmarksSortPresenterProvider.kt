/*
 * Builds a BookmarksSortPresenter from the sort-rule setter use case, the BookmarksSortRuleHolder
 * and the executors factory provider, all resolved from the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance

import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.local.SetBookmarksSortRuleUseCase
import ru.syneren.library.sources.local.base.BookmarksSortRuleHolder
import ru.syneren.library.view.presenters.BookmarksSortPresenter

/**
 * Each instance call resolves when the lambda runs, so a missing binding throws here rather than
 * at container setup.
 */
internal val BookmarksSortPresenterProvider: NoArgSimpleBindingKodein<*>.() -> BookmarksSortPresenter = {
    BookmarksSortPresenter(
            instance<SetBookmarksSortRuleUseCase>(),
            instance<BookmarksSortRuleHolder>(),
            instance<UseCaseExecutorsFactoryProvider>()
    )
}
