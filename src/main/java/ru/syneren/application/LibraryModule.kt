package ru.syneren.application

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

import org.kodein.di.Kodein
import org.kodein.di.erased.bind
import org.kodein.di.erased.instance
import org.kodein.di.erased.singleton

import ru.syneren.interactive.IssuesOpener
import ru.syneren.interactive.link.NapintLinksHandler
import ru.syneren.json.wrapper.JsonArrayWrapper
import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.ApplicationNavigator
import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.IssueDialogsManager
import ru.syneren.library.IssueTransactionProvider
import ru.syneren.library.LibraryCoroutineContexts
import ru.syneren.library.LibraryIssuesOpener
import ru.syneren.library.OrientationManager
import ru.syneren.library.SocialLogouter
import ru.syneren.library.TimeManager
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.android.ActivityDisplayListener
import ru.syneren.library.android.AndroidApplicationNavigator
import ru.syneren.library.android.AndroidIssueDialogsManager
import ru.syneren.library.android.AndroidOrientationManager
import ru.syneren.library.android.AndroidTimeManager
import ru.syneren.library.android.AndroidUrlDecoder
import ru.syneren.library.android.ApplicationNavigatorSourcesProvider
import ru.syneren.library.android.download.AndroidArticlesDownloader
import ru.syneren.library.android.download.AndroidDownloadLauncher
import ru.syneren.library.android.download.DownloadIntentActionsHolder
import ru.syneren.library.android.sources.cloud.base.AndroidCloudRequestsMaker
import ru.syneren.library.android.sources.cloud.base.AndroidLinksOpener
import ru.syneren.library.android.sources.cloud.base.AndroidNitParser
import ru.syneren.library.android.sources.cloud.base.AndroidPasswordsHashMaker
import ru.syneren.library.android.sources.cloud.base.AndroidResourceUrlsRenderer
import ru.syneren.library.android.sources.local.base.AndroidBookmarksSortRuleHolder
import ru.syneren.library.android.sources.local.base.AndroidDeviceIdHolder
import ru.syneren.library.android.sources.local.base.AndroidIssueSavedPositionHolder
import ru.syneren.library.android.sources.local.base.AndroidIssuesSelectedTagsHolder
import ru.syneren.library.android.sources.local.base.AndroidIssuesSortRuleHolder
import ru.syneren.library.android.sources.local.base.AndroidNapResourcesManager
import ru.syneren.library.android.sources.local.base.AndroidPushesEnabledHolder
import ru.syneren.library.android.sources.local.dao.AndroidApplicationConfigurationProvider
import ru.syneren.library.android.sources.local.dao.AndroidApplicationSettingsDao
import ru.syneren.library.android.sources.local.dao.AndroidArticleStorageStatesDao
import ru.syneren.library.android.sources.local.dao.AndroidArticlesMetaDao
import ru.syneren.library.android.sources.local.dao.AndroidBannersDao
import ru.syneren.library.android.sources.local.dao.AndroidBookmarksDao
import ru.syneren.library.android.sources.local.dao.AndroidIssueStorageStatesDao
import ru.syneren.library.android.sources.local.dao.AndroidIssuesDao
import ru.syneren.library.android.sources.local.dao.AndroidMagazinesDao
import ru.syneren.library.android.sources.local.dao.AndroidPreviewsDao
import ru.syneren.library.android.sources.local.dao.AndroidProductsDao
import ru.syneren.library.android.sources.local.dao.AndroidPublisherUsersDao
import ru.syneren.library.android.sources.local.dao.AndroidPublishersDao
import ru.syneren.library.android.sources.local.dao.AndroidTagsDao
import ru.syneren.library.android.sources.local.dao.AndroidTransactionsDao
import ru.syneren.library.android.sources.local.dao.AndroidUserAccountsDao
import ru.syneren.library.android.sources.local.dao.AndroidUsersDao
import ru.syneren.library.android.sources.resources.base.AndroidPushTokenHolder
import ru.syneren.library.android.sources.resources.base.AndroidScreenSizeProvider
import ru.syneren.library.android.sources.vendor.base.AndroidVendorTransactionsManager
import ru.syneren.library.download.DownloadLauncher
import ru.syneren.library.download.Downloader
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.links.MediaLinksHandler
import ru.syneren.library.links.MediaLinksParser
import ru.syneren.library.links.UrlDecoder
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.observables.IssueFiltersChangeObservable
import ru.syneren.library.sources.aggregate.AggregateGetApplicationSettingsUseCase
import ru.syneren.library.sources.aggregate.CloudGetLibraryIssuesDataUseCase
import ru.syneren.library.sources.aggregate.CloudGetLibraryUseCase
import ru.syneren.library.sources.aggregate.CloudGetUserProfileUseCase
import ru.syneren.library.sources.aggregate.GetBookmarksWithPreviewUseCase
import ru.syneren.library.sources.aggregate.GetStorageIssuesDataUseCase
import ru.syneren.library.sources.aggregate.GetSubscriptionsUseCase
import ru.syneren.library.sources.aggregate.LocalGetLibraryIssuesDataUseCase
import ru.syneren.library.sources.aggregate.LocalGetLibraryUseCase
import ru.syneren.library.sources.aggregate.LocalGetUserProfileUseCase
import ru.syneren.library.sources.aggregate.RemoteGetTransactionsUseCase
import ru.syneren.library.sources.cloud.ActivatePromocodeUseCase
import ru.syneren.library.sources.cloud.CloudDownloadArticleUseCase
import ru.syneren.library.sources.cloud.CloudGetApplicationSettingsUseCase
import ru.syneren.library.sources.cloud.CloudGetArticlesMetaByIssueUseCase
import ru.syneren.library.sources.cloud.CloudGetBannersUseCase
import ru.syneren.library.sources.cloud.CloudGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.cloud.CloudGetTransactionsUseCase
import ru.syneren.library.sources.cloud.CloudGetUserUseCase
import ru.syneren.library.sources.cloud.ForgotUserPasswordUseCase
import ru.syneren.library.sources.cloud.GetIssueDownloadInfoUseCase
import ru.syneren.library.sources.cloud.GetSearchTipsUseCase
import ru.syneren.library.sources.cloud.LoginUserUseCase
import ru.syneren.library.sources.cloud.LogoutUserAccountUseCase
import ru.syneren.library.sources.cloud.LogoutUserUseCase
import ru.syneren.library.sources.cloud.MigrateHashUseCase
import ru.syneren.library.sources.cloud.PaginateSearchUseCase
import ru.syneren.library.sources.cloud.RegisterDeviceUseCase
import ru.syneren.library.sources.cloud.RegisterUserEmailUseCase
import ru.syneren.library.sources.cloud.RegisterUserSocialUseCase
import ru.syneren.library.sources.cloud.ResetUserPasswordUseCase
import ru.syneren.library.sources.cloud.SearchUseCase
import ru.syneren.library.sources.cloud.UpdateIssueBoundsUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.cloud.base.ArticlesDownloader
import ru.syneren.library.sources.cloud.base.CloudRequestsMaker
import ru.syneren.library.sources.cloud.base.LinksOpener
import ru.syneren.library.sources.cloud.base.NitParser
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.cloud.parse.ApplicationConfigurationParser
import ru.syneren.library.sources.cloud.parse.ArticleMetaParser
import ru.syneren.library.sources.cloud.parse.IssueParser
import ru.syneren.library.sources.cloud.parse.MagazineParser
import ru.syneren.library.sources.cloud.parse.PublisherParser
import ru.syneren.library.sources.cloud.parse.PublisherUserParser
import ru.syneren.library.sources.cloud.parse.cloud.ActivatePromocodeParser
import ru.syneren.library.sources.cloud.parse.cloud.ArticlesMetaParser
import ru.syneren.library.sources.cloud.parse.cloud.BannersParser
import ru.syneren.library.sources.cloud.parse.cloud.DeviceIdParser
import ru.syneren.library.sources.cloud.parse.cloud.GetApplicationSettingsResponseParser
import ru.syneren.library.sources.cloud.parse.cloud.GetNapoleonTransactionsParser
import ru.syneren.library.sources.cloud.parse.cloud.GetTransactionTokenParser
import ru.syneren.library.sources.cloud.parse.cloud.IssueTagsParser
import ru.syneren.library.sources.cloud.parse.cloud.IssuesWithPreviewsParser
import ru.syneren.library.sources.cloud.parse.cloud.LoginUserParser
import ru.syneren.library.sources.cloud.parse.cloud.MigrateFromMd5ToSha256Parser
import ru.syneren.library.sources.cloud.parse.cloud.PaginateSearchParser
import ru.syneren.library.sources.cloud.parse.cloud.RegisterUserAccountResponseParser
import ru.syneren.library.sources.cloud.parse.cloud.SearchParser
import ru.syneren.library.sources.cloud.parse.cloud.SearchTipsParser
import ru.syneren.library.sources.cloud.parse.cloud.UserWithAccountsParser
import ru.syneren.library.sources.local.CreateBookmarkUseCase
import ru.syneren.library.sources.local.DeleteBookmarkUseCase
import ru.syneren.library.sources.local.DeleteIssueUseCase
import ru.syneren.library.sources.local.GetBookmarksUseCase
import ru.syneren.library.sources.local.GetMagazinesUseCase
import ru.syneren.library.sources.local.GetTagsUseCase
import ru.syneren.library.sources.local.LocalGetApplicationSettingsUseCase
import ru.syneren.library.sources.local.LocalGetArticleMetasByIssueUseCase
import ru.syneren.library.sources.local.LocalGetBannersUseCase
import ru.syneren.library.sources.local.LocalGetIssuePreviewsUseCase
import ru.syneren.library.sources.local.LocalGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.local.LocalGetPrimaryIssuePreviewUseCase
import ru.syneren.library.sources.local.LocalGetProductsUseCase
import ru.syneren.library.sources.local.LocalGetTransactionsUseCase
import ru.syneren.library.sources.local.LocalGetUserUseCase
import ru.syneren.library.sources.local.LogoutPublisherUserUseCase
import ru.syneren.library.sources.local.SetBookmarksSortRuleUseCase
import ru.syneren.library.sources.local.SetCurrentMagazineUseCase
import ru.syneren.library.sources.local.SetIssuesSelectedTagsUseCase
import ru.syneren.library.sources.local.SetIssuesSortRuleUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.base.BookmarksSortRuleHolder
import ru.syneren.library.sources.local.base.DeviceIdHolder
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder
import ru.syneren.library.sources.local.base.LibraryNapintLinksHandler
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.base.PushesEnabledHolder
import ru.syneren.library.sources.local.dao.ApplicationSettingsDao
import ru.syneren.library.sources.local.dao.ArticleStorageStatesDao
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.BannersDao
import ru.syneren.library.sources.local.dao.BookmarksDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PreviewsDao
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.PublishersDao
import ru.syneren.library.sources.local.dao.TagsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao
import ru.syneren.library.sources.resources.LocalGetSubscriptionsUseCase
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider
import ru.syneren.library.sources.resources.base.PushTokenHolder
import ru.syneren.library.sources.resources.base.ScreenSizeProvider
import ru.syneren.library.sources.vendor.VendorGetProductsUseCase
import ru.syneren.library.sources.vendor.VendorGetTransactionsUseCase
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.library.sources.vendor.base.VendorTransactionsManager
import ru.syneren.library.view.android.AndroidSocialLogouter
import ru.syneren.napint.LinkUrlParser
import ru.syneren.napint.json.gson.GsonJsonBridge

/**
 * Отделяем библиотеку от внешнего мира с помощью DI
 */
internal class LibraryModule(
        private val app: App,
        private val notifyExecutor: NotifyExecutor,
        private val ioContext: ExecutorCoroutineDispatcher,
        private val downloadWorkContext: ExecutorCoroutineDispatcher,
        private val displayContext: MainCoroutineDispatcher,
        private val handleLinksContext: ExecutorCoroutineDispatcher,
        private val analyticsContext: ExecutorCoroutineDispatcher,
        private val isTab: Boolean,
        private val jsonWrappersBridge: GsonJsonBridge,
        private val downloadEmitContext: ExecutorCoroutineDispatcher,
        private val publishersArray: JsonArrayWrapper,
        private val magazinesArray: JsonArrayWrapper,
        private val publisherUsersArray: JsonArrayWrapper,
        private val productsArray: JsonArrayWrapper,
        private val issuesArray: JsonArrayWrapper,
        private val articlesMataArray: JsonArrayWrapper,
        private val applicationConfigurationJson: JsonObjectWrapper
) : (Kodein.Builder) -> Unit {
    /**
     * The container calls this with its builder, and with(kodein) makes bind, instance and scope
     * work against that builder. Every binding below is a singleton. It is built lazily on first
     * request and then reused for the container's lifetime, so the order of the bind calls does
     * not set the construction order. Each instance() call takes its type from the constructor
     * parameter it fills. If no binding of that exact type exists, the failure shows up at runtime
     * when the dependent object is first requested, not at compile time.
     */
    override fun invoke(kodein: Kodein.Builder) = with(kodein) {
        // Each parser is built once, on first request, by its factory function, and is then shared
        // by everything that resolves it.
        bind<ArticleMetaParser>() with singleton { ArticleMetaParserFactory() }
        bind<IssueParser>() with singleton { IssueParserFactory() }
        bind<MagazineParser>() with singleton { MagazineParserFactory() }
        bind<PublisherParser>() with singleton { PublisherParserFactory() }
        bind<PublisherUserParser>() with singleton { PublisherUserParserFactory() }
        bind<ActivatePromocodeParser>() with singleton { ActivatePromocodeParserFactory() }
        bind<ArticlesMetaParser>() with singleton { ArticlesMetaParserFactory() }
        bind<BannersParser>() with singleton { BannersParserFactory() }
        bind<GetNapoleonTransactionsParser>() with singleton { GetNapoleonTransactionsParserFactory() }
        bind<DeviceIdParser>() with singleton { DeviceIdParserFactory() }
        bind<IssueTagsParser>() with singleton { IssueTagsParserFactory() }
        bind<GetApplicationSettingsResponseParser>() with singleton { GetApplicationSettingsResponseParserFactory() }
        bind<GetTransactionTokenParser>() with singleton { GetTransactionTokenParserFactory() }
        bind<IssuesWithPreviewsParser>() with singleton { IssuesWithPreviewsParserFactory() }
        bind<LoginUserParser>() with singleton { LoginUserParserFactory() }
        bind<RegisterUserAccountResponseParser>() with singleton { RegisterUserAccountResponseParserFactory() }
        bind<UserWithAccountsParser>() with singleton { UserWithAccountsParserFactory() }
        bind<MigrateFromMd5ToSha256Parser>() with singleton { MigrateFromMd5ToSha256ParserFactory() }
        bind<SearchTipsParser>() with singleton { SearchTipsParserFactory() }
        bind<SearchParser>() with singleton { SearchParserFactory() }
        bind<PaginateSearchParser>() with singleton { PaginateSearchParserFactory() }
        bind<ApplicationConfigurationParser>() with singleton { ApplicationConfigurationParserFactory() }

        // As singletons, these give every consumer resolved from this container the same
        // observable object.
        bind<AuthStateChangeObservable>() with singleton { AuthStateChangeObservableFactory() }
        bind<IssueFiltersChangeObservable>() with singleton { IssueFiltersChangeObservableFactory() }

        // ioContext, downloadWorkContext and analyticsContext are all ExecutorCoroutineDispatcher,
        // so swapping any two of them here still compiles. Keep this positional order in step with
        // the parameters of LibraryCoroutineContextsFactory. displayContext is the only
        // MainCoroutineDispatcher, so it cannot be swapped by accident.
        bind<LibraryCoroutineContexts>() with singleton {
            LibraryCoroutineContextsFactory(
                    scope(),
                    ioContext,
                    displayContext,
                    downloadWorkContext,
                    analyticsContext
            )
        }

        bind<ApplicationInfo>() with singleton {
            // Flags 0 request no extra package data, since only versionName and versionCode are
            // read. The lookup uses this app's own package name. It runs once, when
            // ApplicationInfo is first requested, and the values stay fixed for the life of the
            // container.
            val packageInfo = app.packageManager.getPackageInfo(app.packageName, 0)
            ApplicationInfo(
                    packageName = app.packageName,
                    applicationVersionName = packageInfo.versionName,
                    applicationVersionCode = packageInfo.versionCode,
                    isTab = isTab
            )
        }

        // The container does not create this object; it hands out the bridge passed into the
        // module. Every consumer therefore receives that same GsonJsonBridge, seen through the
        // JsonWrappersBridge interface.
        bind<JsonWrappersBridge>() with singleton { jsonWrappersBridge }
        // Resolved dependencies are mixed with scope() here, so the argument positions must follow
        // AndroidOrientationManager's constructor.
        bind<OrientationManager>() with singleton { AndroidOrientationManager(instance(), scope(), instance()) }
        bind<TimeManager>() with singleton { AndroidTimeManager() }
        bind<ScreenSizeProvider>() with singleton {
            AndroidScreenSizeProvider(
                    instance(),
                    instance()
            )
        }

        // downloadWorkContext and downloadEmitContext share a type, so their positions must match
        // Downloader's constructor, and the compiler will not catch an exchange. None of the three
        // arguments comes from the container; all are the module's own constructor values.
        bind<Downloader>() with singleton {
            Downloader(
                    downloadWorkContext,
                    downloadEmitContext,
                    notifyExecutor
            )
        }

        bind<PushTokenHolder>() with singleton { AndroidPushTokenHolder() }

        bind<CloudRequestsMaker>() with singleton {
            AndroidCloudRequestsMaker(
                    instance(),
                    instance()
            )
        }
        bind<NitParser>() with singleton { AndroidNitParser() }
        bind<PasswordsHashMaker>() with singleton { AndroidPasswordsHashMaker() }
        // The cast fixes the lambda's result type to the bound interface.
        bind<ApplicationResourcesProvider>() with singleton { AndroidApplicationResourcesProvider(app) as ApplicationResourcesProvider }
        bind<NapResourcesManager>() with singleton {
            AndroidNapResourcesManager(
                    instance(),
                    instance()
            )
        }
        bind<DeviceIdHolder>() with singleton { AndroidDeviceIdHolder() }
        bind<IssueSavedPositionHolder>() with singleton { AndroidIssueSavedPositionHolder() }

        // The three resolved arguments get their types from AndroidVendorTransactionsManager's
        // parameters, so each of those types needs a binding in this module.
        bind<VendorTransactionsManager>() with singleton {
            AndroidVendorTransactionsManager(
                    scope(),
                    instance(),
                    instance(),
                    instance()
            )
        }

        bind<LinkUrlParser>() with singleton { LinkUrlParser() }

        // The DAOs are singletons, so all use cases resolved from this container read and write
        // through the same DAO instances.
        bind<ApplicationSettingsDao>() with singleton { AndroidApplicationSettingsDao() }
        bind<ArticlesMetaDao>() with singleton { AndroidArticlesMetaDao() }
        bind<ArticleStorageStatesDao>() with singleton { AndroidArticleStorageStatesDao() }
        bind<BannersDao>() with singleton { AndroidBannersDao() }
        bind<BookmarksDao>() with singleton { AndroidBookmarksDao() }
        bind<IssuesDao>() with singleton { AndroidIssuesDao() }
        bind<IssueStorageStatesDao>() with singleton { AndroidIssueStorageStatesDao() }
        bind<MagazinesDao>() with singleton { AndroidMagazinesDao() }
        bind<PreviewsDao>() with singleton { AndroidPreviewsDao() }
        bind<ProductsDao>() with singleton { AndroidProductsDao() }
        bind<PublishersDao>() with singleton { AndroidPublishersDao() }
        bind<PublisherUsersDao>() with singleton { AndroidPublisherUsersDao() }
        bind<TransactionsDao>() with singleton { AndroidTransactionsDao() }
        bind<UserAccountsDao>() with singleton { AndroidUserAccountsDao() }
        bind<UsersDao>() with singleton { AndroidUsersDao() }
        bind<TagsDao>() with singleton { AndroidTagsDao() }


        bind<ResourceUrlsRenderer>() with singleton { AndroidResourceUrlsRenderer() }

        // This provider is built from app directly, without resolving anything from the container.
        bind<ApplicationNavigatorSourcesProvider>() with singleton {
            AndroidApplicationNavigationSourcesProvider(app)
        }
        // The argument given by instance() is resolved by type from AndroidApplicationNavigator's
        // constructor, together with scope().
        bind<ApplicationNavigator>() with singleton { AndroidApplicationNavigator(instance(), scope()) }
        bind<IssueTransactionProvider>() with singleton { IssueTransactionProviderFactory() }

        bind<Api>() with singleton { ApiFactory() }

        bind<IssuesSelectedTagsHolder>() with singleton { AndroidIssuesSelectedTagsHolder() }

        // Use cases are singletons as well: one instance per container, shared by all callers.
        bind<GetSearchTipsUseCase>() with singleton { GetSearchTipsUseCaseFactory() }
        bind<PaginateSearchUseCase>() with singleton { PaginateSearchUseCaseFactory() }

        bind<GetMagazinesUseCase>() with singleton { GetMagazinesUseCaseFactory() }
        bind<GetTagsUseCase>() with singleton { GetTagsUseCaseFactory() }
        bind<SetIssuesSelectedTagsUseCase>() with singleton { SetIssuesSelectedTagsUseCaseFactory() }
        bind<SetCurrentMagazineUseCase>() with singleton { SetCurrentMagazineUseCaseFactory() }
        bind<LocalGetUserUseCase>() with singleton { LocalGetUserUseCaseFactory() }
        bind<SocialLogouter>() with singleton { AndroidSocialLogouter() }

        bind<ArticlesDownloader>() with singleton { AndroidArticlesDownloader() }
        bind<CloudDownloadArticleUseCase>() with singleton { CloudDownloadArticleUseCaseFactory() }
        bind<GetIssueDownloadInfoUseCase>() with singleton { GetIssueDownloadInfoUseCaseFactory() }
        bind<UpdateIssueBoundsUseCase>() with singleton { UpdateIssueBoundsUseCaseFactory() }

        bind<DownloadIntentActionsHolder>() with singleton { DownloadIntentActionsHolder() }
        bind<DownloadLauncher>() with singleton { AndroidDownloadLauncher() }

        bind<CloudGetLibraryIssuesDataUseCase>() with singleton { CloudGetLibraryIssuesDataUseCaseFactory() }
        bind<LocalGetLibraryIssuesDataUseCase>() with singleton { LocalGetLibraryIssuesDataUseCaseFactory() }
        bind<SearchUseCase>() with singleton { SearchUseCaseFactory() }

        bind<UrlDecoder>() with singleton { AndroidUrlDecoder() }
        bind<LocalGetSubscriptionsUseCase>() with singleton { LocalGetSubscriptionsUseCaseFactory() }

        bind<VendorGetProductsUseCase>() with singleton { VendorGetProductsUseCaseFactory() }
        bind<VendorGetTransactionsUseCase>() with singleton { VendorGetTransactionsUseCaseFactory() }
        bind<VendorMakeTransactionUseCase>() with singleton { VendorMakeTransactionUseCaseFactory() }

        bind<CreateBookmarkUseCase>() with singleton { CreateBookmarkUseCaseFactory() }
        bind<DeleteBookmarkUseCase>() with singleton { DeleteBookmarkUseCaseFactory() }
        bind<DeleteIssueUseCase>() with singleton { DeleteIssueUseCaseFactory() }
        bind<GetBookmarksUseCase>() with singleton { GetBookmarksUseCaseFactory() }
        bind<LocalGetApplicationSettingsUseCase>() with singleton { LocalGetApplicationSettingsUseCaseFactory() }
        bind<LocalGetArticleMetasByIssueUseCase>() with singleton { LocalGetArticleMetasByIssueUseCaseFactory() }
        bind<LocalGetBannersUseCase>() with singleton { LocalGetBannersUseCaseFactory() }
        bind<LocalGetIssuePreviewsUseCase>() with singleton { LocalGetIssuePreviewsUseCaseFactory() }
        bind<LocalGetIssuesWithPreviewsUseCase>() with singleton { LocalGetIssuesWithPreviewsUseCaseFactory() }
        bind<LocalGetPrimaryIssuePreviewUseCase>() with singleton { LocalGetPrimaryIssuePreviewUseCaseFactory() }
        bind<LocalGetProductsUseCase>() with singleton { LocalGetProductsUseCaseFactory() }
        bind<LocalGetTransactionsUseCase>() with singleton { LocalGetTransactionsUseCaseFactory() }
        bind<LocalGetUserProfileUseCase>() with singleton { LocalGetUserProfileUseCaseFactory() }
        bind<LogoutPublisherUserUseCase>() with singleton { LogoutPublisherUserUseCaseFactory() }

        bind<ActivatePromocodeUseCase>() with singleton { ActivatePromocodeUseCaseFactory() }
        bind<CloudGetApplicationSettingsUseCase>() with singleton { CloudGetApplicationSettingsUseCaseFactory() }
        bind<CloudGetArticlesMetaByIssueUseCase>() with singleton { CloudGetArticlesMetaByIssueUseCaseFactory() }
        bind<CloudGetBannersUseCase>() with singleton { CloudGetBannersUseCaseFactory() }
        bind<CloudGetIssuesWithPreviewsUseCase>() with singleton { CloudGetIssuesWithPreviewsUseCaseFactory() }
        bind<CloudGetTransactionsUseCase>() with singleton { CloudGetTransactionsUseCaseFactory() }
        bind<MigrateHashUseCase>() with singleton { MigrateHashUseCaseFactory() }
        bind<ForgotUserPasswordUseCase>() with singleton { ForgotUserPasswordUseCaseFactory() }
        bind<CloudGetUserUseCase>() with singleton { CloudGetUserUseCaseFactory() }
        bind<LoginUserUseCase>() with singleton { LoginUserUseCaseFactory() }
        bind<LogoutUserAccountUseCase>() with singleton { LogoutUserAccountUseCaseFactory() }
        bind<LogoutUserUseCase>() with singleton { LogoutUserUseCaseFactory() }
        bind<RegisterDeviceUseCase>() with singleton { RegisterDeviceUseCaseFactory() }
        bind<RegisterUserEmailUseCase>() with singleton { RegisterUserEmailUseCaseFactory() }
        bind<RegisterUserSocialUseCase>() with singleton { RegisterUserSocialUseCaseFactory() }
        bind<ResetUserPasswordUseCase>() with singleton { ResetUserPasswordUseCaseFactory() }

        bind<AggregateGetApplicationSettingsUseCase>() with singleton { AggregateGetApplicationSettingsUseCaseFactory() }
        bind<GetBookmarksWithPreviewUseCase>() with singleton { GetBookmarksWithPreviewUseCaseFactory() }
        bind<RemoteGetTransactionsUseCase>() with singleton { RemoteGetTransactionsUseCaseFactory() }
        bind<GetStorageIssuesDataUseCase>() with singleton { GetStorageIssuesDataUseCaseFactory() }
        bind<GetSubscriptionsUseCase>() with singleton { GetSubscriptionsUseCaseFactory() }
        bind<CloudGetUserProfileUseCase>() with singleton { CloudGetUserProfileUseCaseFactory() }

        bind<CloudGetLibraryUseCase>() with singleton { CloudGetLibraryUseCaseFactory() }
        bind<LocalGetLibraryUseCase>() with singleton { LocalGetLibraryUseCaseFactory() }

        // The first three arguments come from the container, and the rest are the module's own
        // constructor values. The six arrays all have the type JsonArrayWrapper and are passed in
        // a different order from the module's parameter list (magazines before publishers). So the
        // order must follow AndroidApplicationConfigurationProvider's constructor, not the
        // module's, and a mix-up still compiles.
        bind<ApplicationConfigurationProvider>() with singleton {
            // Only this binding receives the JSON arrays and the configuration object, so no other
            // binding here reads them directly.
            AndroidApplicationConfigurationProvider(
                    instance(),
                    instance(),
                    instance(),
                    magazinesArray,
                    publishersArray,
                    publisherUsersArray,
                    productsArray,
                    issuesArray,
                    articlesMataArray,
                    applicationConfigurationJson
            )
        }

        bind<ApplicationConfiguration>() with singleton { ApplicationConfigurationFactory() }
        bind<IssuesSortRuleHolder>() with singleton { AndroidIssuesSortRuleHolder() }
        bind<BookmarksSortRuleHolder>() with singleton { AndroidBookmarksSortRuleHolder() }
        bind<SetIssuesSortRuleUseCase>() with singleton { SetIssuesSortRuleUseCaseFactory() }
        bind<SetBookmarksSortRuleUseCase>() with singleton { SetBookmarksSortRuleUseCaseFactory() }
        bind<IssueDialogsManager>() with singleton {
            AndroidIssueDialogsManager(
                    instance(),
                    instance()
            )
        }

        bind<IssuesOpener>() with singleton {
            LibraryIssuesOpener(
                    instance()
            )
        }

        // A single DeletingIssueIds is shared by every consumer in this container.
        bind<DeletingIssueIds>() with singleton { DeletingIssueIds() }

        bind<ActivityDisplayListener>() with singleton { ActivityDisplayListener() }

        bind<PushesEnabledHolder>() with singleton { AndroidPushesEnabledHolder() }
        // This provider is built from the module's own dispatchers, not from the
        // LibraryCoroutineContexts binding. It therefore does not depend on that binding being
        // resolved first.
        bind<UseCaseExecutorsFactoryProvider>() with singleton {
            UseCaseExecutorsFactoryProvider(
                    ioContext,
                    displayContext
            )
        }
        // displayContext is passed in directly, and the other five arguments are resolved by
        // parameter type. Each of those types must be bound in this module, or resolution fails
        // when MediaLinksHandler is first requested.
        bind<MediaLinksHandler>() with singleton {
            MediaLinksHandler(
                    displayContext,
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance()
            )
        }

        bind<MediaLinksParser>() with singleton { MediaLinksParser() }

        // Code that asks for the NapintLinksHandler interface gets this instance. displayContext
        // is passed in directly, and the other two arguments come from the container.
        bind<NapintLinksHandler>() with singleton {
            LibraryNapintLinksHandler(
                    displayContext,
                    instance(),
                    instance()
            )
        }
        // Bindings are keyed by type, so this entry is separate from the NapintLinksHandler
        // binding above. Asking for LibraryNapintLinksHandler gives the object built by the call
        // with no arguments. Asking for NapintLinksHandler gives the other object, built with
        // displayContext, and the two are distinct instances.
        bind<LibraryNapintLinksHandler>() with singleton { LibraryNapintLinksHandler() }
        bind<LinksOpener>() with singleton { AndroidLinksOpener() }

    }
}
