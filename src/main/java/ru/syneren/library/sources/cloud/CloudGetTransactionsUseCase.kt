/*
 * Pulls transactions from the remote API inside scope.async, flags local products whose
 * transactions open all issues, converts each record into a Transaction and saves those not
 * already stored as vendor transactions. Subscription end times come from the matching local
 * product's duration, so a subscription whose product is not stored locally is dropped.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.sources.GetTransactionsUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao

class CloudGetTransactionsUseCase(
    private val api: Api,
    private val transactionsDao: TransactionsDao,
    private val productsDao: ProductsDao,
    private val timeManager: TimeManager
) : GetTransactionsUseCase {

    override fun execute(params: Void?, scope: CoroutineScope): Deferred<List<Transaction>> = scope.async {
        api.run {
            val cloudTransactions = napoleonTransactions()
            val cloudProductIds = cloudTransactions.map { it.productId }

            val cloudProducts = productsDao.byIds(cloudProductIds)

            //checking cloud transactions for open all issues history, mark product and sync again
            val isOpenedAllHistoryProductIds = cloudTransactions.filter { it.openAllIssues }.map { it.productId }
            // Only products already present locally can be flagged; ids with no local product are
            // skipped without notice.
            val historyOpenedProducts = cloudProducts.filter { isOpenedAllHistoryProductIds.contains(it.id) }
            productsDao.save(historyOpenedProducts.map { it.copy(isSubscriptionOpenAllIssues = true) })
            val productsIdMap = cloudProducts.map { it.id to it }.toMap()


            val trn = cloudTransactions.mapNotNull {
                val product = productsIdMap[it.productId]
                when(it.productType) {
                    Product.Type.SUBSCRIPTION -> {
                        val duration = product?.subscriptionDuration
                        // A subscription with no local product or no duration yields null and is
                        // left out of both the saved and the returned list.
                        if (duration == null) null else
                            it.toTransaction(subscriptionEndTime = duration.calculateEndTime(it.time, true, timeManager))
                    }
                    else -> it.toTransaction(null)
                }
            }

            val vendorTransactions = transactionsDao.byProductIds(cloudProductIds).filter {
                it.source == Transaction.Source.VENDOR
            }
            // Transactions equal to a stored vendor transaction are excluded from what goes to
            // clearNotActualNapoleon and save.
            trn.filter { !vendorTransactions.contains(it) }.also {
                transactionsDao.clearNotActualNapoleon(it)
                transactionsDao.save(it)
            }
            // The returned list still includes the transactions filtered out above.
            trn
        }
    }
}
