/*
 * Supplies a Kodein binding body that builds an EpubBookmarksPresenter from the untagged bindings
 * for bookmarks, issue opening and use-case executors.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.sources.local.GetBookmarksUseCase
import ru.syneren.library.view.presenters.EpubBookmarksPresenter

object EpubBookmarksPresenterBinding : (NoArgSimpleBindingKodein<*>) -> EpubBookmarksPresenter {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): EpubBookmarksPresenter {
        // Dependencies are resolved in constructor parameter order, and if any of the three types
        // lacks an untagged binding, resolution fails and no presenter is built.
        return EpubBookmarksPresenter(
            receiver.dkodein.Instance(
                ClassTypeToken(GetBookmarksUseCase::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(IssuesOpener::class.java), null
            ),
            receiver.dkodein.Instance(
                ClassTypeToken(UseCaseExecutorsFactoryProvider::class.java), null
            )
        )
    }
}
