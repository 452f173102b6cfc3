/*
 * Drives the library screen. It keeps the last loaded Library and related data in mutable fields,
 * runs use cases through executors made by a single factory, and passes their results to the view
 * and router. Loading always goes through getLibraryExecutor. Its body, GetLibraryExecutorBody,
 * can run a local read alongside the cloud request and stores the result in cachedLibrary. Auth
 * changes, magazine switches, purchases and finished downloads each update or clear that cache and
 * then start a reload. Executor errors that have no handler of their own go to handleException.
 * onAppear adds a download listener and onDisappear removes it and cancels loading, so the two
 * calls come in pairs.
 */
package ru.syneren.library.view.presenters

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import ru.syneren.interactive.IssuesOpener
import ru.syneren.interactive.link.GotoLocation
import ru.syneren.interactive.link.LibraryLocation
import ru.syneren.interactive.link.MagazineLocation
import ru.syneren.interactive.link.PreviewLocation
import ru.syneren.interactive.link.WebsiteLocation
import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.OrientationManager
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.download.IssueDownloadListener
import ru.syneren.library.download.IssueDownloadState
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.IssueStorageState
import ru.syneren.library.entity.aggregate.DisplayIssueData
import ru.syneren.library.entity.aggregate.Library
import ru.syneren.library.entity.aggregate.TransactionInfo
import ru.syneren.library.exceptions.RequestFailedException
import ru.syneren.library.exceptions.SelectCurrentMagazineException
import ru.syneren.library.exceptions.SubscriptionFailedException
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.observables.IssueFiltersChangeObservable
import ru.syneren.library.sources.GetLibraryUseCase
import ru.syneren.library.sources.aggregate.CloudGetLibraryUseCase
import ru.syneren.library.sources.aggregate.GetSubscriptionsUseCase
import ru.syneren.library.sources.aggregate.LocalGetLibraryUseCase
import ru.syneren.library.sources.cloud.LogoutUserUseCase
import ru.syneren.library.sources.cloud.RegisterDeviceUseCase
import ru.syneren.library.sources.cloud.base.CloudRequestsMaker
import ru.syneren.library.sources.cloud.base.LinksOpener
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker
import ru.syneren.library.sources.local.LogoutPublisherUserUseCase
import ru.syneren.library.sources.local.SetCurrentMagazineUseCase
import ru.syneren.library.sources.local.base.LibraryNapintLinksHandler
import ru.syneren.library.sources.local.base.LibraryNapintLinksHandlerCallback
import ru.syneren.library.sources.local.base.PushesEnabledHolder
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.library.view.IssueDisplayType
import ru.syneren.library.view.sendTransactionStatistics
import ru.syneren.log.KLogging
import ru.syneren.napint.LinkUrlParser
import ru.syneren.statistics.IssueFilterStatistic
import ru.syneren.statistics.LibraryStatistic
import ru.syneren.statistics.MenuStatistic
import ru.syneren.statistics.PurchaseStatistic
import ru.syneren.statistics.TransactionStatistic

/**
 * Constructor parameters without val are used only while the instance is built, to create the
 * executors and the link callback. Everything else is kept as a field.
 */
class LibraryPresenter internal constructor(
        registerDeviceUseCase: RegisterDeviceUseCase,
        getSubscriptionsUseCase: GetSubscriptionsUseCase,
        cloudGetLibraryUseCase: CloudGetLibraryUseCase,
        localGetLibraryUseCase: LocalGetLibraryUseCase,
        vendorMakeTransactionUseCase: VendorMakeTransactionUseCase,
        logoutPublisherUserUseCase: LogoutPublisherUserUseCase,
        logoutUserUseCase: LogoutUserUseCase,
        setCurrentMagazineUseCase: SetCurrentMagazineUseCase,
        private val initialApplicationConfiguration: ApplicationConfiguration,
        authStateChangeObservable: AuthStateChangeObservable,
        issueFiltersChangeObservable: IssueFiltersChangeObservable,
        private val linkUrlParser: LinkUrlParser,
        private val applicationInfo: ApplicationInfo,
        private val issuesOpener: IssuesOpener,
        private val pushesEnabledHolder: PushesEnabledHolder,
        private val passwordsHashMaker: PasswordsHashMaker,
        private val orientationManager: OrientationManager,
        private val downloader: Downloader,
        private val cloudRequestsMaker: CloudRequestsMaker,
        private val libraryStatistic: LibraryStatistic,
        private val issueFilterStatistic: IssueFilterStatistic,
        private val menuStatistic: MenuStatistic,
        private val transactionStatistic: TransactionStatistic,
        private val purchaseStatistic: PurchaseStatistic,
        private val deletingIssueIds: DeletingIssueIds,
        private val linksOpener: LinksOpener,
        private val napintLinksHandler: LibraryNapintLinksHandler,
        private val displayContext: CoroutineContext,
        executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) :
        IssuesPresenter<LibraryView, LibraryRouter>(),
        AuthStateChangeObservable.Observer,
        IssueFiltersChangeObservable.Observer {

    init {
        // Registration happens at construction time, so onAuthStateChange or onIssueFiltersChange
        // can run before a view is attached. They reach the view only through null-safe calls.
        authStateChangeObservable.observe(this)
        issueFiltersChangeObservable.observe(this)
    }

    // Last library shown or loaded. Many paths set it to null so that the next load treats the
    // screen as empty, shows LOADING and also starts a local read.
    private var cachedLibrary: Library? = null
    // Filled in by registerDeviceFunction and passed to the contact-us dialog. It stays null until
    // registration succeeds.
    private var cachedDeviceId: Long? = null
    // All products from the last subscriptions load. subscriptions() filters them before they are
    // shown.
    private var cachedSubscriptions: List<Product>? = null
    // Set when a magazine switch cleared the cache. displayLibrary passes it to the view once and
    // then resets it to false.
    private var isMagazineChanged: Boolean = false
    // Non-null while an issue details panel is open. onBackClick uses this to decide whether it
    // handles the back press.
    private var cachedDetailsIssueData: DisplayIssueData? = null
    private var cachedDetailsDisplayType: IssueDisplayType? = null

    // Built and handed to napintLinksHandler during construction. The same vendor transaction use
    // case fills both the purchase slot and the restore slot.
    private val napintLinksHandlerCallback = NapintLinksHandlerCallback(
            presenter = this,
            makePurchaseUseCase = vendorMakeTransactionUseCase,
            restoreSubscriptionUseCase = vendorMakeTransactionUseCase,
            linksOpener = linksOpener
    ).also { napintLinksHandler.setCallback(it) }

    private val downloadListener = object : IssueDownloadListener {

        // Forwards progress straight to the view and leaves the cached library unchanged.
        override fun onProgressChange(issueId: Long, progressInPercents: Int) {
            view?.onIssueProgressChange(issueId, progressInPercents)
        }

        // Rewrites only the issue whose id matches. Its storage flags are OR-ed with the success
        // flag, so a success sets them to true and a failure never clears them. For example,
        // isStorage false with success true gives true, while isStorage true with success false
        // stays true.
        override fun onDownloadStateChange(issueId: Long, downloadState: IssueDownloadState, downloadedSuccessfully: Boolean) {
            // With no cached library the cache stays null and the display call below shows
            // nothing.
            cachedLibrary = cachedLibrary?.let {
                it.copy(
                        issuesData = it.issuesData.map {
                            if (issueId == it.issue.id) {
                                val storageState: IssueStorageState = it.storageState.copy(
                                        isStorage = it.storageState.isStorage || downloadedSuccessfully,
                                        isSynchronized = it.storageState.isSynchronized || downloadedSuccessfully
                                )
                                it.copy(storageState = storageState, downloadState = downloadState)
                            } else {
                                it
                            }
                        }
                )
            }
            // nothingToShowIfCant is false, so an empty library leaves the current screen
            // unchanged.
            displayLibraryIfCanAndChanged(library = cachedLibrary, nothingToShowIfCant = false)
            if (downloadedSuccessfully) {
                // A finished download triggers a fresh load so the library reflects the new state
                // from the sources.
                getLibraryExecutor.execute(GetLibraryUseCase.Params(orientationManager.orientation(), null))
            }
        }

    }

    // handleException is the default error handler for every executor built below. The executors
    // without their own handler report failures there, and each executor passes its result
    // Deferred to the matching suspend function.
    private val executorsFactory = executorsFactoryProvider.create(::handleException)
    // A failed device registration is only logged by RegisterDeviceErrorHandler; it never reaches
    // handleException, so it does not show the retry screen.
    private val registerDeviceExecutor = executorsFactory.create(registerDeviceUseCase, RegisterDeviceErrorHandler, ::registerDeviceFunction)
    private val getSubscriptionsExecutor = executorsFactory.create(getSubscriptionsUseCase) { deferred, void -> getSubscriptionsFunction(deferred, void) }
    // A new GetLibraryExecutorBody is built for every execution and holds the local use case
    // alongside the cloud Deferred.
    private val getLibraryExecutor = executorsFactory.create(cloudGetLibraryUseCase) { libraryDeferred, params ->
        GetLibraryExecutorBody(this, localGetLibraryUseCase).invoke(libraryDeferred, params)
    }
    // Shows the can't-buy error first. For SubscriptionFailedException it then reports the wrapped
    // source error and records a subscribe cancellation; any other error goes straight to
    // handleException.
    private val vendorMakeTransactionExecutor = executorsFactory.create(vendorMakeTransactionUseCase, {
        view?.displayCanNotBuyError()
        when (it) {
            is SubscriptionFailedException -> {
                handleException(it.source)
                libraryStatistic.onSubscribeCancel()
            }
            else -> handleException(it)
        }
    }, ::vendorMakeTransactionFunction)
    private val logoutPublisherUserExecutor = executorsFactory.create(logoutPublisherUserUseCase) { deferred, void -> logoutPublisherUserFunction(deferred, void) }
    private val logoutUserExecutor = executorsFactory.create(logoutUserUseCase) { deferred, void -> logoutUserFunction(deferred, void) }
    private val setCurrentMagazineExecutor = executorsFactory.create(setCurrentMagazineUseCase) { deferred, params -> setCurrentMagazineFunction(deferred, params) }

    override fun onCreateView(view: LibraryView, router: LibraryRouter) {
        super.onCreateView(view, router)
        logger.info { "onCreateView start" }
        // toMigrateHash runs only when openLastIfNeeded returned false and the old token scheme is
        // in use. Because of short-circuit evaluation, the token flag is not read when an issue
        // was reopened.
        if (!issuesOpener.openLastIfNeeded()
                && passwordsHashMaker.isUsesOldAccessTokenForUserAuthorization) {
            router.toMigrateHash()
        }
        // Before any library has loaded, the configuration passed to the constructor is shown.
        val configuration = cachedLibrary?.applicationConfiguration ?: initialApplicationConfiguration
        view.displayCurrentApplicationConfiguration(currentApplicationConfiguration = configuration)
        logger.info { "onCreateView end" }
    }

    private suspend fun registerDeviceFunction(deviceIdDeferred: Deferred<Long>,
                                               @Suppress("UNUSED_PARAMETER") void: Void?) {
        logger.info { "registerDevice start" }
        // await rethrows the use case failure, so the id is only stored after a successful
        // registration.
        cachedDeviceId = deviceIdDeferred.await()
        logger.info { "registerDevice done" }
    }

    private suspend fun getSubscriptionsFunction(subscriptionsDeferred: Deferred<List<Product>>,
                                                 @Suppress("UNUSED_PARAMETER") void: Void?) {
        cachedSubscriptions = subscriptionsDeferred.await()
        // The subscription flag is recomputed as soon as products arrive, because it depends on
        // both products and the cached library.
        updateSubscriptionsShowed()
    }

    private suspend fun vendorMakeTransactionFunction(transactionInfoDeferred: Deferred<TransactionInfo>,
                                                      @Suppress("UNUSED_PARAMETER") params: VendorMakeTransactionUseCase.Params) {
        // Positional destructuring, so the three values follow the component order of
        // TransactionInfo.
        val (productId, type, issueTitle) = transactionInfoDeferred.await()
        sendTransactionStatistics(productId, type, issueTitle,
                transactionStatistic, purchaseStatistic, libraryStatistic)
        // Clearing the cache makes the reload show LOADING and read local storage again, so
        // purchased content is not shown from the stale copy.
        cachedLibrary = null
        getLibraryExecutor.execute(GetLibraryUseCase.Params(orientationManager.orientation(), null))
    }

    private suspend fun logoutPublisherUserFunction(@Suppress("UNUSED_PARAMETER") deferred: Deferred<Unit>,
                                                    @Suppress("UNUSED_PARAMETER") void: Void?) {
        // Waiting on the Deferred means a failed logout throws here and skips the auth-state
        // reset.
        deferred.await()
        onAuthStateChange()
    }

    private suspend fun logoutUserFunction(deferred: Deferred<Unit>,
                                           @Suppress("UNUSED_PARAMETER") void: Void?) {
        // Same flow as logoutPublisherUserFunction: a successful logout is treated as an auth
        // change, which clears the cache and reloads.
        deferred.await()
        onAuthStateChange()
    }

    private suspend fun setCurrentMagazineFunction(currentMagazineDeferred: Deferred<Magazine?>,
                                                   @Suppress("UNUSED_PARAMETER") params: SetCurrentMagazineUseCase.Params) {
        val newMagazine = currentMagazineDeferred.await()
        val configuration = cachedLibrary?.applicationConfiguration
        // In multi-magazine mode with a cached library, the magazine is swapped in a copy and
        // shown at once. Otherwise the cache is dropped and isMagazineChanged is flagged for the
        // next displayLibrary call.
        if (cachedLibrary != null && configuration != null && configuration.isMultiMagazine) {
            cachedLibrary = cachedLibrary!!.copy(currentMagazine = newMagazine)
            displayLibraryIfCanAndChanged(library = cachedLibrary, nothingToShowIfCant = false)
        } else {
            isMagazineChanged = true
            cachedLibrary = null
            // The cache is null at this point, so subscriptions() has no configuration and does
            // not narrow the products to the current magazine.
            updateSubscriptionsShowed()
        }
        // Both branches end with a full reload, device registration and subscriptions refresh.
        updateAll()
    }

    private fun handleException(exception: Throwable) {
        logger.error(exception)
        // Counts as empty when there is no cached library or its issue list is empty. Only then
        // does an error replace the content.
        val isEmpty = cachedLibrary == null || cachedLibrary!!.issuesData == null || cachedLibrary!!.issuesData.isEmpty()
        // SelectCurrentMagazineException opens the magazine picker even when issues are shown.
        // Other errors show RETRY only when nothing is displayable; for example, with three cached
        // issues the error is only logged.
        when (exception) {
            is SelectCurrentMagazineException -> view?.showSelectMagazineDialog(exception.availableMagazines)
            else -> if (isEmpty) {
                displayState(State.RETRY)
                // Debug builds put the exception class name and message, such as
                // "RequestFailedException: timeout", on the retry screen.
                if (applicationInfo.debug) {
                    val message = "${exception::class.simpleName}: ${exception.message}"
                    when (exception) {
                        is RequestFailedException -> view?.setRetryErrorText(message)
                        else -> view?.setRetryErrorText(message)
                    }
                }
            }
        }
    }

    // A library can be displayed only when it exists and has at least one issue.
    private fun canDisplayLibrary(library: Library?): Boolean =
            library != null && library.issuesData != null && library.issuesData.isNotEmpty()

    private fun displayLibrary(library: Library) {
        displayState(State.NORMAL)
        // Positional destructuring that depends on the property order of Library, with
        // configuration as the ninth component. Reordering Library's properties would silently
        // swap these values.
        val (issuesWithBanner, issuesWithoutBanner, allIssuesWithMagazines, currentMagazine, _, publisher, _, _, configuration) = library
        view?.displayMagazinesSelector(currentMagazine, allIssuesWithMagazines, publisher, configuration.isMultiMagazine)
        view?.displayIssuesWithBanners(issuesWithBanner, issuesWithoutBanner, currentMagazine, configuration,
                applicationInfo, isMagazineChanged,
                configuration.isSearchEnabled)
        // Reset right after use, so only the first display after a magazine switch reports the
        // change.
        isMagazineChanged = false
        updateSubscriptionsShowed()
    }

    // Called from GetLibraryExecutorBody as well. nothingToShowIfCant is true only for the cloud
    // result and for toLibrary, so only those paths can show NOTHING_TO_SHOW.
    internal fun displayLibraryIfCanAndChanged(library: Library?, nothingToShowIfCant: Boolean) {
        if (canDisplayLibrary(library)) {
            displayLibrary(library!!)
        } else if (nothingToShowIfCant) {
            displayState(State.NOTHING_TO_SHOW)
        }
    }

    internal fun displayMenu(library: Library) {
        // Also positional, reading components five to nine of Library, so it depends on the same
        // property order as displayLibrary.
        val (_, _, _, _, applicationSettings, publisher, publisherUser, user, applicationConfiguration) = library
        view?.displayMenu(applicationSettings, publisher, publisherUser, user, applicationConfiguration, applicationInfo)
        view?.displayCurrentApplicationConfiguration(applicationConfiguration)
    }

    // Shows the cached library first, then starts the device, library and subscriptions executors
    // without waiting for them. The menu is drawn here only when a cache exists; otherwise the
    // library load draws it.
    private fun updateAll() {
        logger.info { "updateAll start" }
        displayLibraryIfCanAndChanged(library = cachedLibrary, nothingToShowIfCant = false)
        registerDeviceExecutor.execute(null)
        getLibraryExecutor.execute(GetLibraryUseCase.Params(orientationManager.orientation(), null))
        getSubscriptionsExecutor.execute(null)
        val library = cachedLibrary
        if (library != null) {
            displayMenu(library)
        }
        logger.info { "updateAll end" }
    }

    private fun updateSubscriptionsShowed() {
        // Passing null means that in multi-magazine mode every non-legacy product counts toward
        // showing subscriptions.
        val subscriptions = subscriptions(null)
        view?.isSubscriptionsShowed = subscriptions != null && subscriptions.isNotEmpty()
    }

    override fun onAuthStateChange() {
        cachedLibrary = null
        updateAll()
    }

    override fun onIssueFiltersChange() {
        // The cached library is displayed and a load is started if none is running. After that the
        // cache is cleared so the filtered result replaces it.
        toLibrary()
        cachedLibrary = null
        view?.scrollTop()
    }

    override fun onAppear() {
        // The current cache is shown at once. It is then cleared, so the load started by updateAll
        // shows LOADING and also reads from local storage.
        displayLibraryIfCanAndChanged(library = cachedLibrary, nothingToShowIfCant = false)
        cachedLibrary = null
        updateAll()
        // Added only on appear and removed in onDisappear, so download callbacks update the screen
        // only while it is visible.
        downloader.addIssueDownloadListener(downloadListener)
    }

    override fun onDisappear() {
        downloader.removeIssueDownloadListener(downloadListener)
        // Cancelling the executor raises a CancellationException in GetLibraryExecutorBody, which
        // also cancels the local read.
        getLibraryExecutor.cancel()
    }

    fun onActionBarClick() {
        // In multi-magazine mode with a magazine selected, the click asks
        // SetCurrentMagazineUseCase for a null magazine id. Otherwise it only scrolls the list to
        // the top.
        if (cachedLibrary?.applicationConfiguration?.isMultiMagazine == true && cachedLibrary?.currentMagazine != null) {
            setCurrentMagazineExecutor.execute(SetCurrentMagazineUseCase.Params(null))
        } else {
            view?.scrollTop()
        }
    }

    fun onReloadClick() = run { updateAll() }

    fun onToLibraryClick() = run { toLibrary() }

    fun onToDeleteClick() = run { toDelete() }

    fun onBannerClick(href: String) {
        // The parsed link goes to napintLinksHandler, which can call back into
        // NapintLinksHandlerCallback for goto locations.
        val linkUrl = linkUrlParser.parse(href)
        napintLinksHandler.handle(linkUrl)
    }

    private fun toLibrary() {
        // Passing true means an empty cached library shows NOTHING_TO_SHOW instead of keeping the
        // old content.
        cachedLibrary?.let { displayLibraryIfCanAndChanged(it, true) }
        // Skips starting a second load while one is already running.
        if (!getLibraryExecutor.isExecuted()) {
            getLibraryExecutor.execute(GetLibraryUseCase.Params(orientationManager.orientation(), null))
        }
        menuStatistic.onNewsstandMenuItemSelect()
    }

    private fun toDelete() {
        router?.toDelete()
    }

    fun onBuySubscriptionClick(productId: String) {
        vendorMakeTransactionExecutor.execute(VendorMakeTransactionUseCase.Params(productId))
    }

    fun onBookmarksClick() {
        router?.toBookmarks()
    }

    fun onToUserMenuClick() {
        router?.toProfile()
    }

    fun onLoginClick() {
        // Does nothing until a library is cached, because the login screen needs the
        // publisher-authorization flag from its configuration.
        if (cachedLibrary != null) {
            router?.toLogin(cachedLibrary!!.applicationConfiguration.publisherAuthorizationEnabled)
            menuStatistic.onAuthorizationMenuItemSelect()
        }
    }

    fun onLogoutClick() {
        val configuration = cachedLibrary?.applicationConfiguration
        when {
            // Publisher logout is used only when a cached configuration enables publisher
            // authorization. With no cached library, the user logout runs.
            configuration != null && configuration.publisherAuthorizationEnabled -> logoutPublisherUserExecutor.execute(null)
            else -> logoutUserExecutor.execute(null)
        }
    }

    fun onWebsiteClick() {
        // Takes the first two components of applicationSettings. A missing path skips navigation,
        // and a missing title falls back to the path.
        cachedLibrary?.applicationSettings?.let { (magazineShortTitle, magazinePath) ->
            magazinePath?.let {
                router?.toWebsite(it, magazineShortTitle ?: magazinePath)
            }
        }
    }

    fun onActivatePromocodeClick() {
        router?.toPromocode()
        menuStatistic.onPromocodeMenuItemSelect()
    }

    fun onPushesEnabledChange(isEnabled: Boolean) {
        pushesEnabledHolder.setPushesEnabled(isEnabled)
    }

    fun onMagazineSelected(magazineId: Long?) {
        setCurrentMagazineExecutor.execute(SetCurrentMagazineUseCase.Params(magazineId))
    }

    fun onOpenClick(issueId: Long) {
        issuesOpener.openOrUpdate(issueId)
    }

    fun onBuyIssueClick(productId: String) {
        vendorMakeTransactionExecutor.execute(VendorMakeTransactionUseCase.Params(productId))
    }

    fun onContactUsClick() {
        // The device id may still be null if registration has not finished or has failed.
        val configuration = cachedLibrary?.applicationConfiguration ?: initialApplicationConfiguration
        view?.showContactUsDialog(cachedDeviceId, configuration, applicationInfo, cloudRequestsMaker.uuid)
        menuStatistic.onFeedbackMenuItemSelect()
    }

    fun onIssueClick(issueId: Long, displayType: IssueDisplayType?) {
        openIssueDetails(issueId, displayType)
    }

    private fun openIssueDetails(issueId: Long, displayType: IssueDisplayType? = null) {
        // The issue is looked up only in the cached library, so details cannot open before a load.
        var issueData = cachedLibrary?.issuesData?.find { it.issue.id == issueId }
        if (issueData != null) {
            view?.openIssueDetails(issueData, isFirst = displayType == IssueDisplayType.FIRST, applicationInfo = applicationInfo)
            // Statistics are sent only when a display type is known. Details opened from a preview
            // link pass none.
            if (displayType != null) {
                libraryStatistic.onPreviewClick(issueData.issue.title, displayType.toString())
            }
        }
        // Stored even when the lookup failed. A null here makes the next back press go unhandled.
        cachedDetailsIssueData = issueData
        cachedDetailsDisplayType = displayType
    }

    fun onSubscribeClick(expandedMagazineId: Long?) {
        val subscriptions = subscriptions(expandedMagazineId)
        // The dialog opens only when filtering leaves at least one product.
        if (subscriptions != null && subscriptions.isNotEmpty()) {
            view?.showSubscribeDialog(subscriptions, applicationInfo)
        }
    }

    private fun subscriptions(expandedMagazineId: Long?): List<Product>? {
        val configuration = cachedLibrary?.applicationConfiguration
        var finalExpandedMagazineId = expandedMagazineId
        // without multi-magazine mode only the current magazine's subscriptions are offered
        if (configuration != null
                && !configuration.isMultiMagazine) {
            finalExpandedMagazineId = cachedLibrary?.currentMagazine?.id
        }
        // Returns null when no products have loaded, and callers treat that the same as an empty
        // list.
        val subscriptions = cachedSubscriptions?.filter { !it.isSubscriptionLegacy }
        return if (finalExpandedMagazineId != null) {
            subscriptions?.filter { it.magazineId == finalExpandedMagazineId || it.magazineId == null }
        } else {
            subscriptions
        }
    }

    fun onSelectMagazine(magazineId: Long) {
        setCurrentMagazineExecutor.execute(SetCurrentMagazineUseCase.Params(magazineId))
    }

    fun onStartDownloadClick(issueId: Long) {
        // The id is removed from deletingIssueIds before the download starts, so the issue is no
        // longer marked for deletion.
        deletingIssueIds.remove(issueId)
        downloader.launchStartIssueDownload(issueId)
    }

    fun onSuspendDownloadClick(issueId: Long) {
        downloader.launchSuspendIssueDownload(issueId)
    }

    fun onSortClick() {
        router?.toSort()
        issueFilterStatistic.onIssueFilterOpened()
    }

    fun onSearchClick() {
        router?.toSearch()
    }

    // Returns true when it closed an open details panel and so handled the back press, false
    // otherwise.
    fun onBackClick(): Boolean {
        if (cachedDetailsIssueData == null) {
            return false
        }
        cachedDetailsIssueData = null
        cachedDetailsDisplayType = null
        view?.closeIssueDetails()
        return true
    }

    /**
     * Loads the library from the cloud and, while nothing displayable is cached, from local storage at the same time.
     */
    class GetLibraryExecutorBody(
            private val presenter: LibraryPresenter,
            private val localGetLibraryUseCase: LocalGetLibraryUseCase
    ) {
        /**
         * The local read starts only when the cache can't be displayed. It runs in GlobalScope on
         * displayContext, so it is not cancelled with the executor; only the explicit cancel calls
         * below stop it.
         */
        suspend operator fun invoke(cloudGetLibraryUseCase: Deferred<Library>, params: GetLibraryUseCase.Params) = with(presenter) {
            logger.info { "getLibraryExecutor executed" }
            var locLib: Deferred<Unit>? = null
            if (!canDisplayLibrary(cachedLibrary)) {
                displayState(IssuesPresenter.State.LOADING)
                logger.info { "getLibraryExecutor local executed" }
                locLib = GlobalScope.async(displayContext) {
                    val localLibraryResult = localGetLibraryUseCase.execute(
                        GetLibraryUseCase.Params(
                            params.orientation,
                            params.publisherUserCredentials
                        ),
                        this
                    ).await()
                    logger.info { "getLibraryExecutor local library got" }
                    // A local result is used only if nothing has filled the cache yet. If the
                    // cloud result arrives first, the local result is dropped.
                    if (cachedLibrary == null) {
                        cachedLibrary = localLibraryResult
                        displayLibraryIfCanAndChanged(localLibraryResult, false)
                        displayMenu(localLibraryResult)
                    }
                    logger.info { "getLibraryExecutor local library displayed" }
                }
            }
            try {
                logger.info { "getLibraryExecutor started cloud" }
                val cloudLibraryResult = cloudGetLibraryUseCase.await()
                logger.info { "getLibraryExecutor cloud library got" }
                // The cloud result always overwrites the cache, including a library that was just
                // shown from local storage.
                cachedLibrary = cloudLibraryResult
                displayLibraryIfCanAndChanged(cloudLibraryResult, true)
                displayMenu(cloudLibraryResult)
                logger.info { "getLibraryExecutor cloud library display" }
            } catch (e: CancellationException) {
                locLib?.cancel()
                logger.info { "CloudGetLibraryUseCase cancelled" }
            } catch (e: Exception) {
                // If the cloud fails while a local read is running, the code waits for that read.
                // When the read succeeds, the cloud error is only logged and the local library
                // stays on screen.
                if (locLib != null) {
                    try {
                        locLib.await()
                        logger.error(e)
                    } catch (ex: CancellationException) {
                        locLib?.cancel()
                        logger.info { "LocalGetLibraryUseCase cancelled" }
                    } catch (ex: Exception) {
                        // the cloud error is reported when the local library fails too
                        handleException(e)
                    }
                } else {
                    // No local read was started because the cache was displayable, so the existing
                    // content stays and the error is only logged.
                    logger.error(e)
                }
            }
        }
    }

    /**
     * Routes goto links to this presenter; purchases and http links go through LibraryNapintLinksHandlerCallback.
     */
    class NapintLinksHandlerCallback(
            private val presenter: LibraryPresenter,
            makePurchaseUseCase: VendorMakeTransactionUseCase,
            @Suppress("UNUSED_PARAMETER") restoreSubscriptionUseCase: VendorMakeTransactionUseCase,
            linksOpener: LinksOpener
    ) : LibraryNapintLinksHandlerCallback(makePurchaseUseCase, linksOpener) {
        /**
         * LibraryLocation does nothing. Preview links open details with no display type, so
         * isFirst is false and no preview statistics are sent.
         */
        override fun onGoto(location: GotoLocation) {
            when (location) {
                is LibraryLocation ->{}
                is MagazineLocation -> presenter.onMagazineSelected(location.magazineId)
                is PreviewLocation ->{
                    presenter.openIssueDetails(location.issueId)
                }
                is WebsiteLocation ->{
                    presenter.router?.toWebsite(location.url)
                }
            }
        }
    }

    // Supplies the logger used by the presenter and by GetLibraryExecutorBody through
    // with(presenter).
    companion object : KLogging()

}
