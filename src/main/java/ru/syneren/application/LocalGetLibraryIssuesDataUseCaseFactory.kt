/*
 * Builds LocalGetLibraryIssuesDataUseCase, the local counterpart of the cloud library use case.
 * Its issues with previews, transactions and products come from local use cases. Subscriptions,
 * issue storage states, app configuration, the IssueTransactionProvider and the Downloader are the
 * same types the cloud factory requests.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.IssueTransactionProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.sources.aggregate.GetSubscriptionsUseCase
import ru.syneren.library.sources.aggregate.LocalGetLibraryIssuesDataUseCase
import ru.syneren.library.sources.local.LocalGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.LocalGetProductsUseCase
import ru.syneren.library.sources.local.LocalGetTransactionsUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao

object LocalGetLibraryIssuesDataUseCaseFactory: (NoArgSimpleBindingKodein<*>) -> LocalGetLibraryIssuesDataUseCase {
    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): LocalGetLibraryIssuesDataUseCase = with(bindingKodein) {
        // Each lookup happens at retrieval time, so a missing binding for any of the eight types
        // fails here rather than when the module is declared.
        LocalGetLibraryIssuesDataUseCase(
            instance<LocalGetIssuesWithPreviewsUseCase>(),
            instance<LocalGetTransactionsUseCase>(),
            instance<LocalGetProductsUseCase>(),
            instance<GetSubscriptionsUseCase>(),
            instance<IssueStorageStatesDao>(),
            instance<ApplicationConfigurationProvider>(),
            instance<IssueTransactionProvider>(),
            instance<Downloader>()
        )
    }
}
