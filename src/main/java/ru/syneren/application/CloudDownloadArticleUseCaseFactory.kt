/*
 * Builds a CloudDownloadArticleUseCase from an ArticlesDownloader and the article storage state
 * and issue DAOs, all looked up in Kodein.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.cloud.CloudDownloadArticleUseCase
import ru.syneren.library.sources.cloud.base.ArticlesDownloader
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao

object CloudDownloadArticleUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> CloudDownloadArticleUseCase {

    /**
     * ArticlesDownloader is requested by that exact type, so whatever the container binds under it
     * decides which downloader this use case gets.
     */
    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): CloudDownloadArticleUseCase = with(bindingKodein) {
        CloudDownloadArticleUseCase(
            instance<ArticlesDownloader>(),
            instance<ArticleStorageStatesDao>(),
            instance<IssuesDao>()
        )
    }
}
