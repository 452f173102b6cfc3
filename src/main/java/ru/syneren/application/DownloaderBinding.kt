/*
 * Wires a Downloader from two sources. Nine collaborators come from Kodein: a download launcher,
 * four cloud use cases, three DAOs and a statistics object. Coroutine contexts come from the
 * LibraryModule, each cast to CoroutineContext when invoke runs. The download work and emit
 * contexts are packed into a UseCaseExecutorsFactoryProvider, and the emit context is also passed
 * directly as emitContext, so both paths share it.
 */
package ru.syneren.application

import kotlin.coroutines.CoroutineContext

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.download.DownloadLauncher
import ru.syneren.library.download.Downloader
import ru.syneren.library.sources.cloud.CloudDownloadArticleUseCase
import ru.syneren.library.sources.cloud.CloudGetArticlesMetaByIssueUseCase
import ru.syneren.library.sources.cloud.GetIssueDownloadInfoUseCase
import ru.syneren.library.sources.cloud.UpdateIssueBoundsUseCase
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.statistics.LibraryStatistic

internal class DownloaderBinding(val module: LibraryModule): (NoArgSimpleBindingKodein<*>) -> Downloader{
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): Downloader {
        // Fetched once and reused for all nine lookups. Each Instance call with a null tag asks
        // for the untagged binding of that class, and Kodein throws if none is registered.
        val dkodein = (kodein as DKodeinAware).dkodein
        // Named arguments keep the mapping explicit. analyticsContext and displayContext come
        // straight from the module, while downloadWorkContext appears only inside the executors
        // provider.
        return Downloader(
                downloadLauncher = dkodein.Instance(ClassTypeToken(DownloadLauncher::class.java), null),
                downloadArticleUseCase = dkodein.Instance(ClassTypeToken(CloudDownloadArticleUseCase::class.java), null),
                getIssueDownloadInfoUseCase = dkodein.Instance(ClassTypeToken(GetIssueDownloadInfoUseCase::class.java), null),
                updateIssueBoundsUseCase = dkodein.Instance(ClassTypeToken(UpdateIssueBoundsUseCase::class.java), null),
                issueStorageStatesDao = dkodein.Instance(ClassTypeToken(IssueStorageStatesDao::class.java), null),
                issuesDao = dkodein.Instance(ClassTypeToken(IssuesDao::class.java), null),
                articleStorageStatesDao = dkodein.Instance(ClassTypeToken(ArticleStorageStatesDao::class.java), null),
                cloudGetArticlesMetaByIssueUseCase = dkodein.Instance(ClassTypeToken(CloudGetArticlesMetaByIssueUseCase::class.java), null),
                libraryStatistic = dkodein.Instance(ClassTypeToken(LibraryStatistic::class.java), null),
                analyticsContext = module.analyticsContext as CoroutineContext,
                useCaseExecutorsFactoryProvider = UseCaseExecutorsFactoryProvider(
                        module.downloadWorkContext  as CoroutineContext,
                        module.downloadEmitContext  as CoroutineContext
                ),
                emitContext = module.downloadEmitContext as CoroutineContext,
                displayContext = module.displayContext as CoroutineContext
        )
    }
}
