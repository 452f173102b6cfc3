/*
 * Runs the search screen: it sends full-text queries, keeps per-issue results in a mutable cache
 * and redraws the view whenever that cache changes. Several async sources write into the same
 * cache: search, pagination, download events, purchases and fresh local library data.
 * cachedResults, cachedQ and hiddenSearchResults are the state they share. onCreateView clears the
 * cache and starts loading subscriptions, magazines and tips. search replaces the cache. onAppear
 * registers the download listener, re-reads download states and refetches magazines, which in turn
 * refreshes library data for any shown results.
 */
package ru.syneren.library.view.presenters

import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.IssueDialogsManager
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.download.IssueDownloadListener
import ru.syneren.library.download.IssueDownloadState
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.SearchResult
import ru.syneren.library.entity.aggregate.IssueSearchResults
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.entity.aggregate.SearchTips
import ru.syneren.library.exceptions.SubscriptionFailedException
import ru.syneren.library.sources.GetLibraryIssuesDataUseCase
import ru.syneren.library.sources.aggregate.GetSubscriptionsUseCase
import ru.syneren.library.sources.aggregate.LocalGetLibraryIssuesDataUseCase
import ru.syneren.library.sources.cloud.GetSearchTipsUseCase
import ru.syneren.library.sources.cloud.PaginateSearchUseCase
import ru.syneren.library.sources.cloud.SearchUseCase
import ru.syneren.library.sources.local.GetMagazinesUseCase
import ru.syneren.library.sources.vendor.VendorMakeTransactionUseCase
import ru.syneren.library.view.sendTransactionStatistics
import ru.syneren.log.KLogging
import ru.syneren.statistics.LibraryStatistic
import ru.syneren.statistics.PurchaseStatistic
import ru.syneren.statistics.TransactionStatistic

/**
 * The use cases passed in are not stored; each is wrapped once in an executor built from
 * executorsFactory below.
 */
class SearchPresenter internal constructor(
    searchUseCase: SearchUseCase,
    paginateSearchUseCase: PaginateSearchUseCase,
    searchTipsUseCase: GetSearchTipsUseCase,
    vendorMakeTransactionUseCase: VendorMakeTransactionUseCase,
    getSubscriptionsUseCase: GetSubscriptionsUseCase,
    getMagazinesUseCase: GetMagazinesUseCase,
    localGetLibraryIssuesDataUseCase: LocalGetLibraryIssuesDataUseCase,
    private val initialApplicationConfiguration: ApplicationConfiguration,
    private val issuesOpener: IssuesOpener,
    private val issueDialogsManager: IssueDialogsManager,
    private val downloader: Downloader,
    private val deletingIssueIds: DeletingIssueIds,
    private val libraryStatistic: LibraryStatistic,
    private val transactionStatistic: TransactionStatistic,
    private val purchaseStatistic: PurchaseStatistic,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider,
) : LifecyclePresenter<SearchView, SearchRouter>() {

    companion object : KLogging() {
        /**
         * Upper bound for snippetSize; setSnippetSymbolsCount clamps the value reported by the
         * view to this.
         */
        private const val MAX_SNIPPET_SIZE = 300
    }

    /**
     * Results that pagination loaded and "show less" then hid, together with the issue's
     * canPaginate flag at that moment, so both can be put back without a new request.
     */
    private data class HiddenIssueSearchResults(
        val results: List<SearchResult>,
        val canPaginate: Boolean,
    )

    /**
     * The logger's error method is handed to the factory, so every executor created here shares
     * it.
     */
    private val executorsFactory = executorsFactoryProvider.create(logger::error)

    /**
     * Registered only between onAppear and onDisappear, so download events that happen while the
     * screen is hidden are not applied here.
     */
    private val downloadListener = object : IssueDownloadListener {
        override fun onProgressChange(issueId: Long, progressInPercents: Int) {
            // Progress is forwarded only for issues that are in the current results; events for
            // other issues are dropped.
            val issueData =
                cachedResults?.find { it.issueData.issue.id == issueId }?.issueData
            if (issueData != null) {
                view?.onIssueProgressChange(issueData, progressInPercents)
            }
        }

        override fun onDownloadStateChange(
            issueId: Long,
            downloadState: IssueDownloadState,
            downloadedSuccessfully: Boolean,
        ) {
            // Only the entry whose issue id matches is rebuilt; the others are kept as they are.
            // The list is then copied back into a mutable list.
            if (cachedResults != null) {
                cachedResults =
                    cachedResults?.map { searchResults ->
                        if (searchResults.issueData.issue.id == issueId) {
                            searchResults.copy(
                                issueData = searchResults.issueData.copy(
                                    storageState = searchResults.issueData.storageState.copy(
                                        isStorage = searchResults.issueData.storageState.isStorage || downloadedSuccessfully
                                    ),
                                    downloadState = downloadState,
                                )
                            )
                        } else {
                            searchResults
                        }
                    }?.toMutableList()
                displaySearchResultsIfCan(cachedResults)
            }
        }
    }

    /**
     * Query of the last completed search; pagination needs it and does nothing while it is null.
     */
    private var cachedQ: String? = null
    /**
     * Null means no results yet or a search is running; an empty list means the search found
     * nothing.
     */
    private var cachedResults: MutableList<IssueSearchResults>? = null
    private var cachedTips: SearchTips? = null
    private var cachedSubscriptions: List<Product>? = null
    private var cachedMagazines: List<Magazine>? = null

    private val searchExecutor =
        executorsFactory.create(searchUseCase) { deferred, p ->
            cachedResults = null
            // Stashed results belong to the previous query, so they are dropped with the old
            // cache.
            hiddenSearchResults.clear()
            // Passing null shows nothing, so this call has no visible effect before the loading
            // state.
            displaySearchResultsIfCan(null)
            view?.displayLoading()
            val result = deferred.await()
            cachedResults = result.toMutableList()
            // The query is recorded together with the results only after await returns.
            cachedQ = p.q
            displaySearchResultsIfCan(result)
        }

    private val paginateSearchExecutor =
        executorsFactory.create(paginateSearchUseCase) { deferred, p ->
            val result = deferred.await()
            if (cachedResults != null) {
                // The page is merged into the entry with the matching issue id through applyTo. If
                // a newer search has replaced the cache and the issue is gone, the page is
                // discarded.
                val index = cachedResults!!.indexOfFirst { it.issueData.issue.id == p.issueId }
                if (index >= 0) {
                    cachedResults!![index] = result.applyTo(cachedResults!![index])
                }
                // The view is redrawn even when no entry matched.
                view?.displayResults(cachedResults!!)
            }
        }

    private val searchTipsExecutor =
        executorsFactory.create(searchTipsUseCase) { deferred, _ ->
            val result = deferred.await()
            cachedTips = result
            view?.displaySearchTips(result)
        }

    private val localGetLibraryIssuesDataExecutor =
        executorsFactory.create(localGetLibraryIssuesDataUseCase) { deferred, _ ->
            val freshLibraryResults = deferred.await()
            if (cachedResults != null) {
                // Fresh library data replaces an entry's issueData only when the same issue id is
                // found in it; otherwise the old data stays.
                cachedResults = cachedResults!!.map { searchResults ->
                    val issue =
                        freshLibraryResults.find { freshIssueData -> freshIssueData.issue.id == searchResults.issueData.issue.id }
                    searchResults.copy(issueData = issue ?: searchResults.issueData)
                }.toMutableList()
                view?.displayResults(cachedResults!!)
            }
        }

    /**
     * A failed transaction always shows the can't-buy error and is logged. A
     * SubscriptionFailedException is also reported as a cancelled subscription.
     */
    private val vendorMakeTransactionExecutor =
        executorsFactory.create(vendorMakeTransactionUseCase, onError = {
            view?.displayCanNotBuyError()
            if (it is SubscriptionFailedException) {
                logger.error(it)
                libraryStatistic.onSubscribeCancel()
            } else {
                logger.error(it)
            }
        }, onObtain = { deferred, _ ->
            val (transaction, updatedProduct, buy) = deferred.await()
            sendTransactionStatistics(
                transaction,
                updatedProduct,
                buy,
                transactionStatistic,
                purchaseStatistic,
                libraryStatistic,
            )
            if (cachedResults != null) {
                cachedResults = cachedResults?.map {
                    // Only entries whose product id equals the updated product get the new
                    // transaction; entries with no product never match.
                    if (it.issueData.product?.id == updatedProduct.id) {
                        it.copy(
                            issueData = it.issueData.copy(transaction = transaction)
                        )
                    } else {
                        it
                    }
                }?.toMutableList()
                displaySearchResultsIfCan(cachedResults)
            }
        })

    private val getSubscriptionsExecutor =
        executorsFactory.create(getSubscriptionsUseCase) { deferred, _ ->
            cachedSubscriptions = deferred.await()
        }

    private val getMagazinesExecutor =
        executorsFactory.create(getMagazinesUseCase) { deferred, _ ->
            val magazines = deferred.await()
            // The magazines are cached for the subscribe dialog. Their ids trigger a library data
            // refresh only when there are results to update.
            cachedMagazines = magazines
            val magazineIds: List<Long> = magazines.map(Magazine::id)
            if (cachedResults != null) {
                localGetLibraryIssuesDataExecutor.execute(
                    GetLibraryIssuesDataUseCase.Params(
                        magazineIds,
                        emptySet(),
                    )
                )
            }
        }

    /**
     * Keyed by issue id. onShowLessClick fills it, onPaginateResultsClick empties it for an issue,
     * and each new search clears it.
     */
    private val hiddenSearchResults = mutableMapOf<Long, HiddenIssueSearchResults>()

    /**
     * Stays at the maximum until the view reports how many characters fit.
     */
    private var snippetSize: Int = MAX_SNIPPET_SIZE

    override fun onCreateView(view: SearchView, router: SearchRouter) {
        // The cache is reset on each view creation, so results from an earlier view are not shown
        // before a new search. Tips start with an empty query.
        super.onCreateView(view, router)
        cachedResults = null
        getSubscriptionsExecutor.execute(null)
        getMagazinesExecutor.execute(null)
        searchTipsExecutor.execute(GetSearchTipsUseCase.Params(""))
    }

    /**
     * Null draws nothing, an empty list shows the nothing-to-show state, and any other list is
     * displayed.
     */
    private fun displaySearchResultsIfCan(results: List<IssueSearchResults>?) {
        if (results != null) {
            if(results.isNotEmpty()){
                view?.displayResults(results)
            } else {
                view?.displayNothingToShow()
            }
        }
    }

    fun onShowLessClick(issueId: Long) {
        if (cachedResults != null) {
            val index = cachedResults!!.indexOfFirst { it.issueData.issue.id == issueId }
            if (index >= 0) {
                val searchResults = cachedResults!![index]
                // Results loaded by pagination are stashed so they can be shown again without a new request
                val onlyUpdateResults = searchResults.searchResults.filter { it.isFromUpdate }
                hiddenSearchResults[issueId] = HiddenIssueSearchResults(
                    results = onlyUpdateResults,
                    canPaginate = searchResults.canPaginate
                )
                cachedResults!![index] = searchResults.copy(
                    searchResults = searchResults.searchResults.filter { !it.isFromUpdate },
                    canPaginate = onlyUpdateResults.isNotEmpty()
                )
                view?.displayResults(cachedResults!!, issueId)
            }
        }
    }

    fun onQChange(q: String) {
        // Tips are requested again on every query change; each result overwrites cachedTips.
        searchTipsExecutor.execute(GetSearchTipsUseCase.Params(q))
    }

    fun search(q: String) {
        // The current snippetSize is captured here, so a later setSnippetSymbolsCount affects only
        // later searches.
        searchExecutor.execute(SearchUseCase.Params(q, snippetSize))
    }

    fun onBackClick() {
        router?.toLibrary()
    }

    override fun onAppear() {
        downloader.addIssueDownloadListener(downloadListener)
        // States may have changed while the listener was unregistered, so each entry's state is
        // read again from the downloader. Magazines are then refetched, which refreshes library
        // data for the entries.
        if (cachedResults != null) {
            cachedResults = cachedResults!!.map { result ->
                val actualDownloadState =
                    downloader.getIssueDownloadState(result.issueData.issue.id)
                result.copy(issueData = result.issueData.copy(downloadState = actualDownloadState))
            }.toMutableList()
            view?.displayResults(cachedResults!!)
            getMagazinesExecutor.execute(null)
        }
    }

    override fun onDisappear() {
        downloader.removeIssueDownloadListener(downloadListener)
    }

    fun onBuyIssueClick(productId: String) {
        // Issue purchases use the same transaction executor and error handling as subscriptions.
        vendorMakeTransactionExecutor.execute(VendorMakeTransactionUseCase.Params(productId))
    }

    fun onBuySubscriptionClick(productId: String) {
        vendorMakeTransactionExecutor.execute(VendorMakeTransactionUseCase.Params(productId))
    }

    fun onSearchResultClick(searchResult: SearchResult, issueData: LibraryIssueData, snippet: String) {

        // In a paid configuration, an issue that has a product but no transaction starts a
        // purchase. Otherwise a stored issue opens at the hit, and an unstored one first asks to
        // download.
        if (!initialApplicationConfiguration.isFree && issueData.product != null && issueData.transaction == null) {
            vendorMakeTransactionExecutor.execute(VendorMakeTransactionUseCase.Params(issueData.product!!.id))
        } else {
            if (issueData.storageState.isStorage) {
                issuesOpener.openEpub(searchResult.issueId, searchResult.href, snippet, searchResult.progress)
            } else {
                issueDialogsManager.showDownloadDialog {
                    downloader.launchStartIssueDownload(issueData.issue.id)
                }
            }
        }
    }

    fun onPaginateResultsClick(issueId: Long) {
        // First the stashed page from "show less" is restored without a request. Only when nothing
        // is stashed is the server asked, and only after a completed search.
        val predefHiddenIssueSearchResults: HiddenIssueSearchResults? = hiddenSearchResults[issueId]
        val issueIndex = cachedResults?.indexOfFirst { it.issueData.issue.id == issueId } ?: -1
        if (predefHiddenIssueSearchResults != null && issueIndex >= 0) {
            val oldIssueResults = cachedResults!![issueIndex]
            cachedResults!![issueIndex] = oldIssueResults.copy(
                searchResults = oldIssueResults.searchResults + predefHiddenIssueSearchResults.results,
                canPaginate = predefHiddenIssueSearchResults.canPaginate,
            )
            hiddenSearchResults.remove(issueId)
            view?.displayResults(cachedResults!!)
        } else if (cachedQ != null) {
            // Returns quietly when the issue is not among the cached results.
            val issueLocalResult = cachedResults?.find { it.issueData.issue.id == issueId } ?: return
            val loadedResults = issueLocalResult.searchResults

            // The count already loaded is sent with the request: with 5 hits shown, it sends 5.
            paginateSearchExecutor.execute(
                PaginateSearchUseCase.Params(
                    cachedQ!!,
                    issueId,
                    loadedResults.size,
                    snippetSize
                )
            )
        }
    }

    fun onSubscribeClick(magazineId: Long) {
        // Offers subscriptions that are not legacy and that either match this magazine or have no
        // magazine. No dialog appears when none match or subscriptions have not loaded.
        val products = cachedSubscriptions
            ?.filter { it.isSubscriptionLegacy.not() }
            ?.filter { it.magazineId == magazineId || it.magazineId == null }
        if (!products.isNullOrEmpty()) {
            view?.showSubscribeDialog(products, cachedMagazines ?: emptyList())
        }
    }

    fun onOpenIssueClick(issueId: Long) {
        issuesOpener.openOrUpdate(issueId)
    }

    fun onDownloadIssueClick(issueId: Long) {
        // The id is removed from deletingIssueIds before the download starts.
        deletingIssueIds.remove(issueId)
        downloader.launchStartIssueDownload(issueId)
    }

    fun onSuspendIssueClick(issueId: Long) {
        downloader.launchSuspendIssueDownload(issueId)
    }

    fun setSnippetSymbolsCount(threeLinesSymbolsCount: Int) {
        // Example: 450 becomes 300, while 120 stays 120.
        snippetSize = threeLinesSymbolsCount.coerceAtMost(MAX_SNIPPET_SIZE)
    }
}
