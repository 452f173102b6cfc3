/*
 * Builds a GetIssueDownloadInfoUseCase that reads from two DAOs, article metadata and article
 * storage states, both resolved from Kodein by type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.cloud.GetIssueDownloadInfoUseCase
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.ArticlesMetaDao

object GetIssueDownloadInfoUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> GetIssueDownloadInfoUseCase {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): GetIssueDownloadInfoUseCase = with(bindingKodein) {
        // ArticleStorageStatesDao is the same type CloudDownloadArticleUseCaseFactory requests, so
        // both use cases receive what that one binding supplies.
        GetIssueDownloadInfoUseCase(
            instance<ArticlesMetaDao>(),
            instance<ArticleStorageStatesDao>()
        )

    }
}
