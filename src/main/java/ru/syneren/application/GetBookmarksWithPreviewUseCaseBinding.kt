/*
 * Produces a GetBookmarksWithPreviewUseCase for Kodein from three DAOs, a sort rule holder and a
 * GetMagazinesUseCase, all looked up in the container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.aggregate.GetBookmarksWithPreviewUseCase
import ru.syneren.library.sources.local.GetMagazinesUseCase
import ru.syneren.library.sources.local.base.BookmarksSortRuleHolder
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.PreviewsDao

internal object GetBookmarksWithPreviewUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> GetBookmarksWithPreviewUseCase {
    /**
     * The receiver's dkodein gives direct, non-lazy access, so every lookup happens during this
     * call and a missing binding shows up here. The null second argument selects the untagged
     * binding of each class.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): GetBookmarksWithPreviewUseCase =
        GetBookmarksWithPreviewUseCase(
            receiver.dkodein.Instance(ClassTypeToken(BookmarksDao::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(PreviewsDao::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(IssuesDao::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(BookmarksSortRuleHolder::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(GetMagazinesUseCase::class.java), null)
        )
}
