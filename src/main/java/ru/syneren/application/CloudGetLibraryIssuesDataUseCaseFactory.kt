/*
 * Builds the cloud-backed CloudGetLibraryIssuesDataUseCase from eight container dependencies. It
 * mirrors LocalGetLibraryIssuesDataUseCaseFactory argument for argument. The two differ only in
 * the first three sources, which here are the cloud issues-with-previews, remote transactions and
 * vendor products use cases.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.IssueTransactionProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.sources.aggregate.CloudGetLibraryIssuesDataUseCase
import ru.syneren.library.sources.aggregate.GetSubscriptionsUseCase
import ru.syneren.library.sources.aggregate.RemoteGetTransactionsUseCase
import ru.syneren.library.sources.cloud.CloudGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.vendor.VendorGetProductsUseCase

object CloudGetLibraryIssuesDataUseCaseFactory : (NoArgSimpleBindingKodein<*>) -> CloudGetLibraryIssuesDataUseCase {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): CloudGetLibraryIssuesDataUseCase =
        with(bindingKodein) {
            // Each of the eight instance calls resolves when Kodein runs this factory. Building
            // this use case therefore also builds, or fetches, everything those bindings need.
            CloudGetLibraryIssuesDataUseCase(
                instance<CloudGetIssuesWithPreviewsUseCase>(),
                instance<RemoteGetTransactionsUseCase>(),
                instance<VendorGetProductsUseCase>(),
                instance<GetSubscriptionsUseCase>(),
                instance<IssueStorageStatesDao>(),
                instance<ApplicationConfigurationProvider>(),
                instance<IssueTransactionProvider>(),
                instance<Downloader>()
            )
        }
}
