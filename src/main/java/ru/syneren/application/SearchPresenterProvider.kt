/*
 * Wires the search presenter from sixteen container-resolved dependencies: search, pagination and
 * search-tip use cases, a vendor transaction use case, subscription, magazine and local issue
 * lookups, the application configuration, issue opening and dialogs, the downloader,
 * DeletingIssueIds, three statistics objects and the executors factory provider.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance

import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.IssueDialogsManager
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.sources.aggregate.GetSubscriptionsUseCase
import ru.syneren.library.sources.aggregate.LocalGetLibraryIssuesDataUseCase
import ru.syneren.library.sources.cloud.GetSearchTipsUseCase
import ru.syneren.library.sources.cloud.PaginateSearchUseCase
import ru.syneren.library.sources.cloud.SearchUseCase
import ru.syneren.library.sources.local.GetMagazinesUseCase
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.library.view.presenters.SearchPresenter
import ru.syneren.statistics.LibraryStatistic
import ru.syneren.statistics.PurchaseStatistic
import ru.syneren.statistics.TransactionStatistic

/**
 * With sixteen positional arguments, any change here must be checked against SearchPresenter's
 * constructor order. Downloader and DeletingIssueIds are also resolved for DeletePresenter;
 * whether both presenters receive the same object depends on how those types are bound.
 */
internal val SearchPresenterProvider: NoArgSimpleBindingKodein<*>.() -> SearchPresenter = {
    SearchPresenter(
            instance<SearchUseCase>(),
            instance<PaginateSearchUseCase>(),
            instance<GetSearchTipsUseCase>(),
            instance<VendorMakeTransactionUseCase>(),
            instance<GetSubscriptionsUseCase>(),
            instance<GetMagazinesUseCase>(),
            instance<LocalGetLibraryIssuesDataUseCase>(),
            instance<ApplicationConfiguration>(),
            instance<IssuesOpener>(),
            instance<IssueDialogsManager>(),
            instance<Downloader>(),
            instance<DeletingIssueIds>(),
            instance<LibraryStatistic>(),
            instance<TransactionStatistic>(),
            instance<PurchaseStatistic>(),
            instance<UseCaseExecutorsFactoryProvider>()
    )
}
