/*
 * Builds the library's per-issue view by merging issues and their previews, purchase and
 * subscription transactions, store products, local storage states, download states and the current
 * application configuration into one LibraryIssueData list. The work runs inside an async block on
 * the caller's scope. The issue and transaction fetches start together. Product and subscription
 * lookups start only after the issue list exists. Each issue is then mapped on its own, with
 * IssueTransactionProvider choosing its transaction through three lookup callbacks built from the
 * already loaded data.
 */
package ru.syneren.library.sources.aggregate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.IssueTransactionProvider
import ru.syneren.library.download.Downloader
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.IssueStorageState
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.execute as executeUseCase
import ru.syneren.library.sources.GetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.GetLibraryIssuesDataUseCase
import ru.syneren.library.sources.GetProductsUseCase
import ru.syneren.library.sources.GetTransactionsUseCase
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.log.KLogging

/**
 * Data aggregation (GetLibraryIssuesDataUseCase)
 *
 * Responsibilities:
 * - Fetch issues with previews
 * - Fetch transactions, subscriptions (and the latest subscription issues), products
 * - Fetch storage states
 * - Map to LibraryIssueData
 */
abstract class BaseGetLibraryIssuesDataUseCase internal constructor(
  private val getIssuesWithPreviewsUseCase: GetIssuesWithPreviewsUseCase,
  private val getTransactionsUseCase: GetTransactionsUseCase,
  private val getProductsUseCase: GetProductsUseCase,
  private val getSubscriptionsUseCase: GetSubscriptionsUseCase,
  private val issueStorageStatesDao: IssueStorageStatesDao,
  private val applicationConfigurationProvider: ApplicationConfigurationProvider,
  private val issueTransactionProvider: IssueTransactionProvider,
  private val downloader: Downloader
) : GetLibraryIssuesDataUseCase {

  /**
   * The companion's KLogging base supplies the logger used for the debug lines below.
   */
  companion object : KLogging()

  /**
   * The result keeps the order of the issues returned by getIssuesWithPreviewsUseCase, with one
   * entry per issue.
   */
  override fun execute(
    params: GetLibraryIssuesDataUseCase.Params,
    scope: CoroutineScope
  ): Deferred<List<LibraryIssueData>> = scope.async {
    // Get issues with previews
    val issuesWithPreviewsDeferred = getIssuesWithPreviewsUseCase.execute(
      GetIssuesWithPreviewsUseCase.Params(params.magazineIds, params.selectedTagIds),
      scope
    )
    // Get some configuration
    val applicationConfiguration = applicationConfigurationProvider.current()

    /**
     * Started before the issues are awaited, so transactions load alongside the issue query.
     */
    val transactionsDeferred = getTransactionsUseCase.executeUseCase(scope)

    val issuesWithPreviews = issuesWithPreviewsDeferred.await()

    /**
     * Plain issue list reused for product building, the storage-state query and the
     * nearest-publish-time search.
     */
    val issuesDao: List<Issue> = issuesWithPreviews.map { it.issue }
    // Get products
    val products = issuesDao.mapNotNull { issueDao ->
      issueDao.productId?.let {
        // Only the product id, magazine id and PURCHASE type are set here; this list is what
        // getProductsUseCase is asked to resolve.
        Product(
          it,
          issueDao.magazineId,
          null,
          null,
          null,
          Product.Type.PURCHASE,
          null,
          null,
          false,
          false,
          false,
          null
        )
      }
    }

    // Transactions
    val transactions = transactionsDeferred.await()

    /**
     * associateBy keeps the last transaction seen for each productId when several share one.
     */
    val transactionsMap = transactions.associateBy { it.productId }
    val subscriptionTransactions = transactions.filter { it.productType == Product.Type.SUBSCRIPTION }
    logger.info { "transactions=${transactions.joinToString { it.toDebugString() }}" }

    /**
     * Products and subscriptions are requested together and awaited only after the storage states
     * are read.
     */
    val productDeferred = getProductsUseCase.execute(
      GetProductsUseCase.Params(products),
      scope
    )
    val subscriptionsDeferred = getSubscriptionsUseCase.executeUseCase(scope)


    // Get their storage states
    val issueStorageStates =
      issueStorageStatesDao.byIssues(issuesDao).associateBy { it.issueId }

    val productsMap = productDeferred.await().associateBy { it.id }
    val subscriptionProductMap = subscriptionsDeferred.await().associateBy { it.id }
    // Map to LibraryIssueData
    val issuesData = issuesWithPreviews.map { (issue, previews) ->
      val product = productsMap[issue.productId]
      // The provider receives lookups rather than data, so it decides which of direct purchase,
      // subscription or nearest earlier issue applies.
      val transaction = issueTransactionProvider.issueTransaction(
        issue = issue,
        getIssueTransaction = {
          transactionsMap[it]
        },
        getSubscriptionTransactionsWithProduct = { magazineId ->
          subscriptionTransactions
                  .filter { transaction -> transaction.magazineId == null || transaction.magazineId == magazineId }
                  .mapNotNull {
                    // A subscription transaction whose product is absent from the subscriptions
                    // result is dropped, and one with a null magazineId matches every magazine.
                    val product = subscriptionProductMap[it.productId]
                    product?.let { p -> it to p }
                  }
        },
        getIssuesWithNearestFromBelowPublishTime = {
          val date = issuesDao.fold(null as Long?) { acc, issue ->
            (issue.productId ?: return@fold acc).let { _ ->
              if (issue.publishTime <= it && (acc == null || issue.publishTime > acc) && (acc == null || issue.publishTime > acc)) {
                // The fold tracks the latest publish time not after the given time, among issues
                // that have a productId; for times 100, 200 and 300 and a query of 250 it yields
                // 200.
                issue.publishTime
              } else acc
            }
          }
          if(date!=null) {
            // Every issue published at that time is returned, including issues without a
            // productId; with no earlier time the list is empty.
            issuesDao.filter { it.publishTime == date }
          } else emptyList()
        }
      )
      logger.info { "issueId=${issue.id}, magazineId=${issue.magazineId}, title=${issue.title}, issueTransaction=${transaction?.toDebugString()}" }

      // Issues with no stored state are treated as neither stored nor synchronized.
      val issueStorageState = issueStorageStates[issue.id] ?: IssueStorageState(
        issue.id,
        isStorage = false,
        isSynchronized = false
      )
      // Download state is read per issue from the downloader while mapping, not in advance.
      val downloadState = downloader.getIssueDownloadState(issue.id)
      LibraryIssueData(
        issue = issue,
        previews = previews,
        product = product,
        transaction = transaction,
        storageState = issueStorageState,
        downloadState = downloadState,
        applicationConfiguration = applicationConfiguration
      )
    }

    issuesData
  }
}
