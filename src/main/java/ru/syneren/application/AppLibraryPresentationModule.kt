/*
 * Registers the library screen presenters in a Kodein container as singletons.
 * AppLibraryPresentationModule is itself a function of Kodein.Builder, so whoever builds the
 * container invokes it with the builder, and every bind call below lands in that container. Two
 * presenters are assembled inline from dependencies looked up with instance(), plus the coroutine
 * dispatchers the module was constructed with. The rest delegate construction to creator objects.
 * Nothing is built at registration time: each presenter is created on its first retrieval and then
 * reused for the container's lifetime.
 */
package ru.syneren.application

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import org.kodein.di.Kodein
import org.kodein.di.erased.bind
import org.kodein.di.erased.instance
import org.kodein.di.erased.singleton
import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.OrientationManager
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.observables.IssueFiltersChangeObservable
import ru.syneren.library.sources.aggregate.CloudGetLibraryUseCase
import ru.syneren.library.sources.aggregate.CloudGetUserProfileUseCase
import ru.syneren.library.sources.aggregate.GetSubscriptionsUseCase
import ru.syneren.library.sources.aggregate.LocalGetLibraryUseCase
import ru.syneren.library.sources.aggregate.LocalGetUserProfileUseCase
import ru.syneren.library.sources.cloud.LogoutUserAccountUseCase
import ru.syneren.library.sources.cloud.LogoutUserUseCase
import ru.syneren.library.sources.cloud.RegisterDeviceUseCase
import ru.syneren.library.sources.cloud.RegisterUserSocialUseCase
import ru.syneren.library.sources.cloud.base.CloudRequestsMaker
import ru.syneren.library.sources.cloud.base.LinksOpener
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker
import ru.syneren.library.sources.local.LogoutPublisherUserUseCase
import ru.syneren.library.sources.local.SetCurrentMagazineUseCase
import ru.syneren.library.sources.local.base.LibraryNapintLinksHandler
import ru.syneren.library.sources.local.base.PushesEnabledHolder
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.library.view.presenters.BookmarksPresenter
import ru.syneren.library.view.presenters.BookmarksSortPresenter
import ru.syneren.library.view.presenters.DeletePresenter
import ru.syneren.library.view.presenters.EpubBookmarksPresenter
import ru.syneren.library.view.presenters.IssuesSortPresenter
import ru.syneren.library.view.presenters.LibraryPresenter
import ru.syneren.library.view.presenters.MigrateHashPresenter
import ru.syneren.library.view.presenters.PromocodePresenter
import ru.syneren.library.view.presenters.PublisherLoginPresenter
import ru.syneren.library.view.presenters.SearchPresenter
import ru.syneren.library.view.presenters.UserLoginPresenter
import ru.syneren.library.view.presenters.UserProfilePresenter
import ru.syneren.library.view.presenters.UserRegisterPresenter
import ru.syneren.library.view.presenters.UserResetPasswordPresenter
import ru.syneren.library.view.presenters.WebsitePresenter
import ru.syneren.napint.LinkUrlParser
import ru.syneren.statistics.IssueFilterStatistic
import ru.syneren.statistics.LibraryStatistic
import ru.syneren.statistics.MenuStatistic
import ru.syneren.statistics.PurchaseStatistic
import ru.syneren.statistics.TransactionStatistic

/**
 * The two dispatchers are captured at construction and handed straight to presenters rather than
 * bound in the container, so presenters receive exactly these objects. displayContext is a
 * MainCoroutineDispatcher and ioContext an executor-backed one. Implementing the function type
 * lets an instance be passed wherever a builder block is expected.
 */
class AppLibraryPresentationModule(private val displayContext: MainCoroutineDispatcher, private val ioContext: ExecutorCoroutineDispatcher) : (Kodein.Builder) -> Unit {

    /**
     * with(builder) makes bind, singleton and instance resolve against the given builder, and the
     * function returns Unit once all bindings are declared. Calling it twice on the same builder
     * would declare each type again, which Kodein rejects unless overriding is allowed.
     */
    override operator fun invoke(builder: Kodein.Builder) = with(builder) {
        // Every instance() call runs inside the singleton block, so lookups happen lazily on first
        // retrieval. Each requested type must be bound somewhere in the same container by then,
        // otherwise Kodein throws at that retrieval.
        bind<LibraryPresenter>() with singleton {
            // Arguments are positional and must follow the constructor's parameter order.
            // displayContext sits between the links handler and the executors factory provider and
            // is the only dispatcher this presenter gets.
            LibraryPresenter(
                    instance<RegisterDeviceUseCase>(), 
                    instance<GetSubscriptionsUseCase>(), 
                    instance<CloudGetLibraryUseCase>(), 
                    instance<LocalGetLibraryUseCase>(), 
                    instance<VendorMakeTransactionUseCase>(), 
                    instance<LogoutPublisherUserUseCase>(), 
                    instance<LogoutUserUseCase>(), 
                    instance<SetCurrentMagazineUseCase>(), 
                    instance<ApplicationConfiguration>(), 
                    instance<AuthStateChangeObservable>(), 
                    instance<IssueFiltersChangeObservable>(), 
                    instance<LinkUrlParser>(), 
                    instance<ApplicationInfo>(), 
                    instance<IssuesOpener>(), 
                    instance<PushesEnabledHolder>(), 
                    instance<PasswordsHashMaker>(), 
                    instance<OrientationManager>(), 
                    instance<Downloader>(), 
                    instance<CloudRequestsMaker>(), 
                    instance<LibraryStatistic>(), 
                    instance<IssueFilterStatistic>(), 
                    instance<MenuStatistic>(), 
                    instance<TransactionStatistic>(), 
                    instance<PurchaseStatistic>(), 
                    instance<DeletingIssueIds>(), 
                    instance<LinksOpener>(), 
                    instance<LibraryNapintLinksHandler>(), 
                    displayContext, 
                    instance<UseCaseExecutorsFactoryProvider>()
            )
        }
        // These presenters are created by the referenced creator objects instead of an inline
        // block. The result is still cached once per container, as with the inline singletons.
        bind<BookmarksPresenter>() with singleton(creator = BookmarksPresenterProvider)
        bind<BookmarksSortPresenter>() with singleton(creator = BookmarksSortPresenterProvider)
        bind<DeletePresenter>() with singleton(creator = DeletePresenterProvider)
        bind<IssuesSortPresenter>() with singleton(creator = IssuesSortPresenterProvider)
        bind<MigrateHashPresenter>() with singleton(creator = MigrateHashPresenterProvider)
        bind<PromocodePresenter>() with singleton(creator = PromocodePresenterProvider)
        bind<PublisherLoginPresenter>() with singleton(creator = PublisherLoginPresenterProvider)
        bind<UserLoginPresenter>() with singleton(creator = LoginPresenterBinding)
        // UserProfilePresenter receives both dispatchers, ioContext first and displayContext
        // second, matching its constructor's order. Its LogoutUserUseCase lookup resolves through
        // the same binding LibraryPresenter uses.
        bind<UserProfilePresenter>() with singleton {
            UserProfilePresenter(
                    instance<CloudGetUserProfileUseCase>(),
                    instance<LocalGetUserProfileUseCase>(),
                    instance<RegisterUserSocialUseCase>(),
                    instance<LogoutUserAccountUseCase>(),
                    instance<LogoutUserUseCase>(),
                    ioContext,
                    displayContext,
                    instance<UseCaseExecutorsFactoryProvider>()
            )
        }
        bind<UserRegisterPresenter>() with singleton(creator = UserRegisterPresenterBinding)
        bind<UserResetPasswordPresenter>() with singleton(creator = UserResetPasswordPresenterBinding)
        bind<EpubBookmarksPresenter>() with singleton(creator = EpubBookmarksPresenterBinding)
        bind<WebsitePresenter>() with singleton(creator = WebsitePresenterBinding)
        // The order of these bind calls does not affect resolution, because dependencies are
        // looked up only when a presenter is first retrieved, after all bindings exist.
        bind<SearchPresenter>() with singleton(creator = SearchPresenterProvider)
    }
}
