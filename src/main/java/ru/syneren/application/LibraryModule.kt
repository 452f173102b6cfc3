/*
 * Fills a Kodein container for the library: a LibraryModule is itself a function over
 * Kodein.Builder, and running it registers one binding per library type, each paired with a ready
 * instance, a constructor call or a creator object. The constructor carries what the library
 * cannot build itself: the App, six coroutine dispatchers, the JSON bridge, five optional JSON
 * arrays, the configuration JSON and the isTab flag. Creators that need these values are handed
 * either the whole module or one field. Every binding uses singleton, so invoke only evaluates the
 * creator expressions and builds no bound instance; each instance is made on the first request for
 * its type and reused for the life of that container. A creator runs with the container as its
 * receiver, so every type it looks up there must be bound in this block or in another module of
 * the same container, and the order of the bind lines does not decide the order of construction.
 */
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
import ru.syneren.library.Observable.NotifyExecutor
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
class LibraryModule(
        val app: App,
        val notifyExecutor: NotifyExecutor,
        val ioContext: ExecutorCoroutineDispatcher,
        val downloadWorkContext: ExecutorCoroutineDispatcher,
        val displayContext: MainCoroutineDispatcher,
        val handleLinksContext: ExecutorCoroutineDispatcher,
        val analyticsContext: ExecutorCoroutineDispatcher,
        val isTab: Boolean,
        val jsonWrappersBridge: GsonJsonBridge,
        val downloadEmitContext: ExecutorCoroutineDispatcher,
        val publishersArray: JsonArrayWrapper?,
        val magazinesArray: JsonArrayWrapper?,
        val publisherUsersArray: JsonArrayWrapper?,
        val productsArray: JsonArrayWrapper?,
        val issuesArray: JsonArrayWrapper?,
        val articlesMataArray: JsonArrayWrapper?,
        val applicationConfigurationJson: JsonObjectWrapper
) : (Kodein.Builder) -> Unit {
    /**
     * with(kodein) makes the builder the receiver so the bind DSL can be written bare, and the
     * block's last bind expression yields Unit, which matches the (Kodein.Builder) -> Unit
     * signature. Kodein refuses a second binding of the same type unless overriding is allowed, so
     * adding a duplicate line here, or applying this module twice to one builder, fails while the
     * container is being built.
     */
    override fun invoke(kodein: Kodein.Builder) = with(kodein) {
        // Every parser binding passes its creator as an object with no arguments, so none of them
        // can see the module's constructor values; anything a parser needs must come from the
        // container. Because they are singletons, if two classes request ArticleMetaParser, the
        // creator runs on the first request and the second request gets that same object.
        bind<ArticleMetaParser>() with singleton(creator = ArticleMetaParserBinding)
        // The creator suffixes vary between Binding, Creator and Factory, but every variant is
        // passed the same way, so the suffix tells nothing about how an object is built.
        bind<IssueParser>() with singleton(creator = IssueParserCreator)
        bind<MagazineParser>() with singleton(creator = MagazineParserBinding)
        bind<PublisherParser>() with singleton(creator = PublisherParserFactory)
        bind<PublisherUserParser>() with singleton(creator = PublisherUserParserBinding)
        bind<ActivatePromocodeParser>() with singleton(creator = ActivatePromocodeParserBinding)
        bind<ArticlesMetaParser>() with singleton(creator = ArticlesMetaParserBinding)
        bind<BannersParser>() with singleton(creator = BannersParserFactory)
        bind<GetNapoleonTransactionsParser>() with singleton(creator = GetNapoleonTransactionsParserFactory)
        bind<DeviceIdParser>() with singleton(creator = DeviceIdParserBinding)
        bind<IssueTagsParser>() with singleton(creator = IssueTagsParserBinding)
        // The parser for the application-settings response is a different key from
        // ApplicationConfigurationParser below; replacing one does not change what the other
        // resolves to.
        bind<GetApplicationSettingsResponseParser>() with singleton(creator = GetApplicationSettingsResponseParserBinding)
        bind<GetTransactionTokenParser>() with singleton(creator = GetTransactionTokenParserFactory)
        bind<IssuesWithPreviewsParser>() with singleton(creator = IssuesWithPreviewsParserCreator)
        bind<LoginUserParser>() with singleton(creator = LoginUserParserCreator)
        bind<RegisterUserAccountResponseParser>() with singleton(creator = RegisterUserAccountResponseParserCreator)
        bind<UserWithAccountsParser>() with singleton(creator = UserWithAccountsParserCreator)
        // Paired with MigrateHashUseCase further down; both are independent singletons, so either
        // can be rebound without touching the other.
        bind<MigrateFromMd5ToSha256Parser>() with singleton(creator = MigrateFromMd5ToSha256ParserCreator)
        bind<SearchTipsParser>() with singleton(creator = SearchTipsParserCreator)
        bind<SearchParser>() with singleton(creator = SearchParserBinding)
        bind<PaginateSearchParser>() with singleton(creator = PaginateSearchParserBinding)
        // This parser has its own singleton separate from the ApplicationConfiguration and
        // ApplicationConfigurationProvider bindings further down.
        bind<ApplicationConfigurationParser>() with singleton(creator = ApplicationConfigurationParserBinding)

        // Inside with(kodein), a plain this is the Kodein.Builder, so the label this@LibraryModule
        // is what hands the module itself to the creator. That gives the creator access to
        // notifyExecutor and the dispatchers, and since the observable is a singleton, every
        // notifier and subscriber that takes it from this container works with one shared object.
        bind<AuthStateChangeObservable>() with singleton(creator = AuthStateChangeObservableBinding(this@LibraryModule))
        // Like the auth observable, this filter observable is built from the module, so it is one
        // instance per container, shared by all who inject it.
        bind<IssueFiltersChangeObservable>() with singleton(creator = IssueFiltersChangeObservableBinding(this@LibraryModule))

        // This creator gets the module and with it all five ExecutorCoroutineDispatcher fields
        // plus the MainCoroutineDispatcher. Of those, only ioContext and displayContext are also
        // handed straight to a creator in this block (the vendor transactions use case and the
        // download launcher).
        bind<LibraryCoroutineContexts>() with singleton(creator = LibraryCoroutineContextsBinding(this@LibraryModule))

        // ApplicationInfo is made from the module, so it can read app and isTab; it is created
        // once, when first requested.
        bind<ApplicationInfo>() with singleton(creator = ApplicationInfoBinding(this@LibraryModule))

        // Returns the GsonJsonBridge the caller passed in, so the container neither creates it nor
        // controls when it was made. It is registered only under JsonWrappersBridge, and Kodein
        // finds bindings by the bound type, so a request for GsonJsonBridge itself is not met by
        // this line.
        bind<JsonWrappersBridge>() with singleton { jsonWrappersBridge }
        // The orientation manager's creator takes the module, so constructor values such as isTab
        // and app are within its reach.
        bind<OrientationManager>() with singleton(creator = AndroidOrientationManagerBinding(this@LibraryModule))
        // Built with a no-argument constructor and no container lookups; the singleton wrapper
        // still defers construction until the first request.
        bind<TimeManager>() with singleton { AndroidTimeManager() }
        // The screen-size provider also takes the module and is built lazily once per container.
        bind<ScreenSizeProvider>() with singleton(creator = AndroidScreenSizeProviderBinding(this@LibraryModule))

        // The Downloader creator takes the module, which carries downloadWorkContext and
        // downloadEmitContext among its dispatcher fields.
        bind<Downloader>() with singleton(creator = DownloaderBinding(this@LibraryModule))

        // One instance per container, so any in-memory state the holder keeps is shared by every
        // class that injects PushTokenHolder.
        bind<PushTokenHolder>() with singleton { AndroidPushTokenHolder() }

        // The requests maker is the only cloud-base binding here whose creator takes the module;
        // NitParser and PasswordsHashMaker below are built without it.
        bind<CloudRequestsMaker>() with singleton(creator = AndroidCloudRequestsMakerFactory(this@LibraryModule))
        bind<NitParser>() with singleton(creator = NitParserFactory)
        bind<PasswordsHashMaker>() with singleton(creator = PasswordsHashMakerFactory)
        // The bound type is ApplicationResourcesProvider, while the creator name drops
        // Application; look it up by the creator name when changing it.
        bind<ApplicationResourcesProvider>() with singleton(creator = ResourcesProviderFactory(this@LibraryModule))
        // NapResourcesManager is built from the module, so it can reach app and the JSON values
        // supplied at construction.
        bind<NapResourcesManager>() with singleton(creator = NapResourcesManagerFactory(this@LibraryModule))
        // The two holders at this and the next line are plain constructor calls with no
        // dependencies, each shared as a single instance.
        bind<DeviceIdHolder>() with singleton { AndroidDeviceIdHolder() }
        bind<IssueSavedPositionHolder>() with singleton { AndroidIssueSavedPositionHolder() }

        // The vendor transactions manager takes the module; the three vendor use cases further
        // down are bound separately and take no module.
        bind<VendorTransactionsManager>() with singleton(creator = VendorTransactionsManagerFactory(this@LibraryModule))

        // LinkUrlParser comes from the napint package and is built with no arguments or lookups.
        bind<LinkUrlParser>() with singleton { LinkUrlParser() }

        // Of the sixteen DAO bindings, seven are inline constructor calls that take no
        // dependencies and nine go through creator objects. None of them receives the module, so
        // the nullable publishersArray, magazinesArray, issuesArray and similar fields reach code
        // only through creators that are handed this@LibraryModule.
        bind<ApplicationSettingsDao>() with singleton { AndroidApplicationSettingsDao() }
        bind<ArticlesMetaDao>() with singleton(creator = ArticlesMetaDaoFactory)
        bind<ArticleStorageStatesDao>() with singleton(creator = ArticleStorageStatesDaoFactory)
        bind<BannersDao>() with singleton { AndroidBannersDao() }
        bind<BookmarksDao>() with singleton { AndroidBookmarksDao() }
        // IssuesDao and IssueStorageStatesDao are separate keys with separate singletons, so one
        // cannot be swapped out by rebinding the other.
        bind<IssuesDao>() with singleton(creator = AndroidIssuesDaoBinding)
        bind<IssueStorageStatesDao>() with singleton(creator = AndroidIssueStorageStatesDaoBinding)
        bind<MagazinesDao>() with singleton(creator = AndroidMagazinesDaoBinding)
        bind<PreviewsDao>() with singleton { AndroidPreviewsDao() }
        bind<ProductsDao>() with singleton(creator = AndroidProductsDaoBinding)
        bind<PublishersDao>() with singleton(creator = AndroidPublishersDaoBinding)
        bind<PublisherUsersDao>() with singleton(creator = AndroidPublisherUsersDaoBinding)
        bind<TransactionsDao>() with singleton(creator = AndroidTransactionsDaoBinding)
        bind<UserAccountsDao>() with singleton { AndroidUserAccountsDao() }
        bind<UsersDao>() with singleton { AndroidUsersDao() }
        bind<TagsDao>() with singleton { AndroidTagsDao() }


        // The URL renderer is a bare creator object, like most bindings from here down.
        bind<ResourceUrlsRenderer>() with singleton(creator = AndroidResourceUrlsRendererBinding)

        // This creator is given only app, not the whole module, so the dispatchers and JSON values
        // are out of its reach.
        bind<ApplicationNavigatorSourcesProvider>() with singleton(creator = AndroidApplicationNavigationSourcesProviderBinding(app))
        // The navigator and its sources provider are separate keys; if the navigator's creator
        // looks up the provider, Kodein resolves it from the line above. A lookup chain that leads
        // back to a type already being built makes Kodein throw a dependency-loop error instead of
        // recursing.
        bind<ApplicationNavigator>() with singleton(creator = AndroidApplicationNavigatorBinding)
        // IssueTransactionProvider is built by a bare creator object and shared once per
        // container.
        bind<IssueTransactionProvider>() with singleton(creator = IssueTransactionProviderBinding)

        // Api is a single shared instance; every use case that requests it from this container
        // gets the same object.
        bind<Api>() with singleton(creator = ApiBinding)

        // Any tag selection this holder keeps in memory is shared by everything that injects it,
        // since only one instance exists per container.
        bind<IssuesSelectedTagsHolder>() with singleton { AndroidIssuesSelectedTagsHolder() }

        // The two search bindings here, the SearchUseCase binding further down and the search
        // parsers above are each their own singleton.
        bind<GetSearchTipsUseCase>() with singleton(creator = GetSearchTipsUseCaseBinding)
        bind<PaginateSearchUseCase>() with singleton(creator = PaginateSearchUseCaseBinding)

        // The local use cases from here to the social logouter are all built by creator objects
        // with no arguments.
        bind<GetMagazinesUseCase>() with singleton(creator = GetMagazinesUseCaseBinding)
        bind<GetTagsUseCase>() with singleton(creator = GetTagsUseCaseBinding)
        bind<SetIssuesSelectedTagsUseCase>() with singleton(creator = SetIssuesSelectedTagsUseCaseBinding)
        bind<SetCurrentMagazineUseCase>() with singleton(creator = SetCurrentMagazineUseCaseBinding)
        bind<LocalGetUserUseCase>() with singleton(creator = LocalGetUserUseCaseBinding)
        // SocialLogouter is bound by type only, so code must request SocialLogouter rather than
        // the Android class.
        bind<SocialLogouter>() with singleton(creator = AndroidSocialLogouterBinding)

        // The download-related bindings on this line and the next three are independent
        // singletons; only DownloadLauncher further down is given module values.
        bind<ArticlesDownloader>() with singleton(creator = AndroidArticlesDownloaderFactory)
        bind<CloudDownloadArticleUseCase>() with singleton(creator = CloudDownloadArticleUseCaseFactory)
        bind<GetIssueDownloadInfoUseCase>() with singleton(creator = GetIssueDownloadInfoUseCaseFactory)
        bind<UpdateIssueBoundsUseCase>() with singleton(creator = UpdateIssueBoundsUseCaseFactory)

        // Built once per container; every class that injects DownloadIntentActionsHolder sees the
        // same object.
        bind<DownloadIntentActionsHolder>() with singleton(creator = DownloadIntentActionsHolderFactory)
        // Given app and displayContext directly; displayContext is a MainCoroutineDispatcher, so
        // any coroutine the launcher starts on it runs on the main thread.
        bind<DownloadLauncher>() with singleton(creator = AndroidDownloadLauncherFactory(app, displayContext))

        // Cloud and local variants of the library-issues use case are distinct keys, each with its
        // own lazily created instance.
        bind<CloudGetLibraryIssuesDataUseCase>() with singleton(creator = CloudGetLibraryIssuesDataUseCaseFactory)
        bind<LocalGetLibraryIssuesDataUseCase>() with singleton(creator = LocalGetLibraryIssuesDataUseCaseFactory)
        bind<SearchUseCase>() with singleton(creator = SearchUseCaseFactory)

        // The URL decoder is a plain constructor call and needs nothing from the container.
        bind<UrlDecoder>() with singleton { AndroidUrlDecoder() }
        // LocalGetSubscriptionsUseCase comes from the resources package, while
        // GetSubscriptionsUseCase further down comes from the aggregate package; they are separate
        // bindings.
        bind<LocalGetSubscriptionsUseCase>() with singleton(creator = LocalGetSubscriptionsUseCaseFactory)

        // Of the three vendor use cases, only the transactions one gets a dispatcher (ioContext);
        // the other two are bare creator objects.
        bind<VendorGetProductsUseCase>() with singleton(creator = VendorGetProductsUseCaseFactory)
        // ioContext is passed by value when invoke runs, so the creator holds that dispatcher and
        // not the module.
        bind<VendorGetTransactionsUseCase>() with singleton(creator = VendorGetTransactionsUseCaseFactory(ioContext))
        bind<VendorMakeTransactionUseCase>() with singleton(creator = VendorMakeTransactionUseCaseFactory)

        // The local use cases from here to the publisher-user logout are all bare creator objects
        // and one shared instance each.
        bind<CreateBookmarkUseCase>() with singleton(creator = CreateBookmarkUseCaseFactory)
        bind<DeleteBookmarkUseCase>() with singleton(creator = DeleteBookmarkUseCaseFactory)
        bind<DeleteIssueUseCase>() with singleton(creator = DeleteIssueUseCaseFactory)
        bind<GetBookmarksUseCase>() with singleton(creator = GetBookmarksUseCaseFactory)
        bind<LocalGetApplicationSettingsUseCase>() with singleton(creator = LocalGetApplicationSettingsUseCaseFactory)
        // From here to the user-profile line the creator names drop the Local prefix of the bound
        // types, so searching by the type name will not find the creator.
        bind<LocalGetArticleMetasByIssueUseCase>() with singleton(creator = ArticleMetasByIssueUseCaseBinding)
        bind<LocalGetBannersUseCase>() with singleton(creator = BannersUseCaseBinding)
        bind<LocalGetIssuePreviewsUseCase>() with singleton(creator = IssuePreviewsUseCaseBinding)
        bind<LocalGetIssuesWithPreviewsUseCase>() with singleton(creator = IssuesWithPreviewsUseCaseBinding)
        bind<LocalGetPrimaryIssuePreviewUseCase>() with singleton(creator = PrimaryIssuePreviewUseCaseBinding)
        bind<LocalGetProductsUseCase>() with singleton(creator = ProductsUseCaseBinding)
        bind<LocalGetTransactionsUseCase>() with singleton(creator = TransactionsUseCaseBinding)
        // This type is imported from the aggregate package even though it sits among the local use
        // cases.
        bind<LocalGetUserProfileUseCase>() with singleton(creator = UserProfileUseCaseBinding)
        bind<LogoutPublisherUserUseCase>() with singleton(creator = LogoutPublisherUserUseCaseBinding)

        // Every cloud use case in this group is built by a bare creator object, so each can only
        // take its collaborators from the container.
        bind<ActivatePromocodeUseCase>() with singleton(creator = ActivatePromocodeUseCaseBinding)
        bind<CloudGetApplicationSettingsUseCase>() with singleton(creator = CloudGetApplicationSettingsUseCaseBinding)
        bind<CloudGetArticlesMetaByIssueUseCase>() with singleton(creator = CloudGetArticlesMetaByIssueUseCaseBinding)
        bind<CloudGetBannersUseCase>() with singleton(creator = CloudGetBannersUseCaseBinding)
        bind<CloudGetIssuesWithPreviewsUseCase>() with singleton(creator = CloudGetIssuesWithPreviewsUseCaseBinding)
        bind<CloudGetTransactionsUseCase>() with singleton(creator = CloudGetTransactionsUseCaseBinding)
        bind<MigrateHashUseCase>() with singleton(creator = MigrateHashUseCaseBinding)
        bind<ForgotUserPasswordUseCase>() with singleton(creator = ForgotUserPasswordUseCaseBinding)
        bind<CloudGetUserUseCase>() with singleton(creator = CloudGetUserUseCaseBinding)
        bind<LoginUserUseCase>() with singleton(creator = LoginUserUseCaseBinding)
        bind<LogoutUserAccountUseCase>() with singleton(creator = LogoutUserAccountUseCaseBinding)
        bind<LogoutUserUseCase>() with singleton(creator = LogoutUserUseCaseBinding)
        bind<RegisterDeviceUseCase>() with singleton(creator = RegisterDeviceUseCaseBinding)
        bind<RegisterUserEmailUseCase>() with singleton(creator = RegisterUserEmailUseCaseBinding)
        bind<RegisterUserSocialUseCase>() with singleton(creator = RegisterUserSocialUseCaseBinding)
        bind<ResetUserPasswordUseCase>() with singleton(creator = ResetUserPasswordUseCaseBinding)

        // The aggregate use cases on this line and the next five are separate singletons from the
        // cloud and local use cases they are grouped with by package.
        bind<AggregateGetApplicationSettingsUseCase>() with singleton(creator = AggregateGetApplicationSettingsUseCaseBinding)
        bind<GetBookmarksWithPreviewUseCase>() with singleton(creator = GetBookmarksWithPreviewUseCaseBinding)
        bind<RemoteGetTransactionsUseCase>() with singleton(creator = RemoteGetTransactionsUseCaseBinding)
        bind<GetStorageIssuesDataUseCase>() with singleton(creator = GetStorageIssuesDataUseCaseBinding)
        bind<GetSubscriptionsUseCase>() with singleton(creator = GetSubscriptionsUseCaseBinding)
        // CloudGetUserProfileUseCase and the local user-profile binding above are separate keys
        // with separate instances.
        bind<CloudGetUserProfileUseCase>() with singleton(creator = CloudGetUserProfileUseCaseBinding)

        // The cloud and local library use cases are independent singletons; the local one's
        // creator uses the Factory suffix.
        bind<CloudGetLibraryUseCase>() with singleton(creator = CloudGetLibraryUseCaseBinding)
        bind<LocalGetLibraryUseCase>() with singleton(creator = LocalGetLibraryUseCaseFactory)

        // The configuration provider's creator takes the module, which holds the non-null
        // applicationConfigurationJson.
        bind<ApplicationConfigurationProvider>() with singleton(creator = AndroidApplicationConfigurationProviderFactory(this@LibraryModule))

        // ApplicationConfiguration itself is a singleton, so the object returned on the first
        // request is the one every later request receives for the life of the container.
        bind<ApplicationConfiguration>() with singleton(creator = ApplicationConfigurationFactory)
        // The two sort-rule holders are plain constructor calls; their setter use cases follow on
        // the next lines as separate bindings.
        bind<IssuesSortRuleHolder>() with singleton { AndroidIssuesSortRuleHolder() }
        bind<BookmarksSortRuleHolder>() with singleton { AndroidBookmarksSortRuleHolder() }
        bind<SetIssuesSortRuleUseCase>() with singleton(creator = SetIssuesSortRuleUseCaseFactory)
        bind<SetBookmarksSortRuleUseCase>() with singleton(creator = SetBookmarksSortRuleUseCaseFactory)
        // The dialogs manager is bound by its library type and built by a bare creator object.
        bind<IssueDialogsManager>() with singleton(creator = AndroidIssueDialogsManagerFactory)

        // IssuesOpener is built from the module and is bound under the interactive package's type,
        // so callers must request IssuesOpener.
        bind<IssuesOpener>() with singleton(creator = LibraryIssuesOpenerFactory(this@LibraryModule))

        // Only one DeletingIssueIds exists per container, so whatever one class records in it is
        // seen by every other class that injects it.
        bind<DeletingIssueIds>() with singleton { DeletingIssueIds() }

        // ActivityDisplayListener is built lazily by a bare creator object, the same as the
        // neighbouring bindings.
        bind<ActivityDisplayListener>() with singleton(creator = ActivityDisplayListenerFactory)

        // The pushes-enabled holder is a plain constructor call shared as one instance.
        bind<PushesEnabledHolder>() with singleton { AndroidPushesEnabledHolder() }
        // The executors-factory provider takes the module, so all the dispatchers and
        // notifyExecutor are within its reach.
        bind<UseCaseExecutorsFactoryProvider>() with singleton(creator = UseCaseExecutorsFactoryProviderCreator(this@LibraryModule))
        // The media links handler is built from the module, while its parser on the next binding
        // is built without it.
        bind<MediaLinksHandler>() with singleton(creator = MediaLinksHandlerCreator(this@LibraryModule))

        bind<MediaLinksParser>() with singleton(creator = MediaLinksParserCreator)

        // NapintLinksHandler and LibraryNapintLinksHandler are separate keys with separate
        // singletons. Whether they end up as one object depends on
        // LibraryNapintLinksHandlerFromNapintCreator, which does not receive the module.
        bind<NapintLinksHandler>() with singleton(creator = LibraryNapintLinksHandlerCreator(this@LibraryModule))
        bind<LibraryNapintLinksHandler>() with singleton(creator = LibraryNapintLinksHandlerFromNapintCreator)
        // LinksOpener is the last binding; since all bindings are lazy, its position at the end
        // has no effect on when it is built.
        bind<LinksOpener>() with singleton(creator = AndroidLinksOpenerCreator)

    }
}
