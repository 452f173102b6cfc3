/*
 * Provides the cloud-backed variant of the library issues data use case. It passes every
 * dependency unchanged, and in the same order, to BaseGetLibraryIssuesDataUseCase, and adds no
 * behaviour of its own.
 */
package ru.syneren.library.sources.aggregate

import ru.syneren.library.IssueTransactionProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.sources.cloud.CloudGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.vendor.VendorGetProductsUseCase

/**
 * The internal constructor limits construction to this module. The parameters are not declared as
 * val, so only the base class keeps references to them, and any change in behaviour belongs there.
 */
class CloudGetLibraryIssuesDataUseCase internal constructor(
    cloudGetIssuesWithPreviewsUseCase: CloudGetIssuesWithPreviewsUseCase,
    remoteGetTransactionsUseCase: RemoteGetTransactionsUseCase,
    vendorGetProductsUseCase: VendorGetProductsUseCase,
    getSubscriptionsUseCase: GetSubscriptionsUseCase,
    issueStorageStatesDao: IssueStorageStatesDao,
    applicationConfigurationProvider: ApplicationConfigurationProvider,
    issueTransactionProvider: IssueTransactionProvider,
    downloader: Downloader
) : BaseGetLibraryIssuesDataUseCase(
    cloudGetIssuesWithPreviewsUseCase,
    remoteGetTransactionsUseCase,
    vendorGetProductsUseCase,
    getSubscriptionsUseCase,
    issueStorageStatesDao,
    applicationConfigurationProvider,
    issueTransactionProvider,
    downloader
)
