/*
 * Assembles a DeletePresenter from eight container-resolved dependencies: use cases that read
 * storage issue data and delete an issue, plus application info, the orientation manager, the
 * downloader, library statistics, the DeletingIssueIds object and the executors factory provider.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance

import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.OrientationManager
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.sources.aggregate.GetStorageIssuesDataUseCase
import ru.syneren.library.sources.local.DeleteIssueUseCase
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.presenters.DeletePresenter
import ru.syneren.statistics.LibraryStatistic

/**
 * The erased lookup matches on the raw type alone, so each of these eight types needs its own
 * binding, and the order must follow DeletePresenter's constructor.
 */
internal val DeletePresenterProvider: NoArgSimpleBindingKodein<*>.() -> DeletePresenter = {
    DeletePresenter(
            instance<GetStorageIssuesDataUseCase>(),
            instance<DeleteIssueUseCase>(),
            instance<ApplicationInfo>(),
            instance<OrientationManager>(),
            instance<Downloader>(),
            instance<LibraryStatistic>(),
            instance<DeletingIssueIds>(),
            instance<UseCaseExecutorsFactoryProvider>()
    )
}
