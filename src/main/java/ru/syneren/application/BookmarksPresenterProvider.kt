/*
 * Supplies a lambda that builds a BookmarksPresenter from three dependencies, each looked up in
 * the Kodein container when the lambda runs.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance

import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.aggregate.GetBookmarksWithPreviewUseCase
import ru.syneren.library.view.presenters.BookmarksPresenter

/**
 * Arguments are positional, so their order must follow BookmarksPresenter's constructor.
 */
internal val BookmarksPresenterProvider: NoArgSimpleBindingKodein<*>.() -> BookmarksPresenter = {
    BookmarksPresenter(
        instance<GetBookmarksWithPreviewUseCase>(),
        instance<IssuesOpener>(),
        instance<UseCaseExecutorsFactoryProvider>()
    )
}
