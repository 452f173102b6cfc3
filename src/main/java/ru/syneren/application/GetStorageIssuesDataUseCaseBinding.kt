/*
 * Creates a GetStorageIssuesDataUseCase from a local issues-with-previews use case, an article
 * storage state DAO and a GetMagazinesUseCase, each resolved from Kodein.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.aggregate.GetStorageIssuesDataUseCase
import ru.syneren.library.sources.local.GetMagazinesUseCase
import ru.syneren.library.sources.local.LocalGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao

internal object GetStorageIssuesDataUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> GetStorageIssuesDataUseCase {
    /**
     * The bookmarks binding also requests GetMagazinesUseCase. Whether both get one shared object
     * depends on how that type is bound.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): GetStorageIssuesDataUseCase =
        GetStorageIssuesDataUseCase(
            receiver.dkodein.Instance(ClassTypeToken(LocalGetIssuesWithPreviewsUseCase::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(ArticleStorageStatesDao::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(GetMagazinesUseCase::class.java), null)
        )
}
