/*
 * Declares the library issues data use case as a subclass that adds no members of its own. All of
 * its behaviour comes from BaseGetLibraryIssuesDataUseCase.
 */
package ru.syneren.library.sources.aggregate

import ru.syneren.library.IssueTransactionProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.sources.local.LocalGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.LocalGetProductsUseCase
import ru.syneren.library.sources.local.LocalGetTransactionsUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao

/**
 * The internal constructor limits construction to the same module. Its eight dependencies,
 * including the subscription use case and the downloader, are passed to the base constructor in
 * the same order.
 */
class LocalGetLibraryIssuesDataUseCase internal constructor(
    localGetIssuePreviewsUseCase: LocalGetIssuesWithPreviewsUseCase,
    localGetTransactionsUseCase: LocalGetTransactionsUseCase,
    localGetProductsUseCase: LocalGetProductsUseCase,
    getSubscriptionsUseCase: GetSubscriptionsUseCase,
    issueStorageStatesDao: IssueStorageStatesDao,
    applicationConfigurationProvider: ApplicationConfigurationProvider,
    issueTransactionProvider: IssueTransactionProvider,
    downloader: Downloader
) : BaseGetLibraryIssuesDataUseCase(
    localGetIssuePreviewsUseCase,
    localGetTransactionsUseCase,
    localGetProductsUseCase,
    getSubscriptionsUseCase,
    issueStorageStatesDao,
    applicationConfigurationProvider,
    issueTransactionProvider,
    downloader
)
