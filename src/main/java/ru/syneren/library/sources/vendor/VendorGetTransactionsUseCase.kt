/*
 * Turns the purchases reported by the vendor transactions manager into local transactions and
 * saves them. Execute loads the stored products and transactions for the reported product ids and
 * pairs each purchase with them. For each pair it then computes the purchase time and subscription
 * end and has the API verify it, all in parallel. The results are logged and saved before the
 * returned deferred completes.
 */
package ru.syneren.library.sources.vendor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlin.coroutines.CoroutineContext
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.exceptions.CurrentMagazineUndefinedException
import ru.syneren.library.sources.GetTransactionsUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.vendor.base.VendorTransaction
import ru.syneren.library.sources.vendor.base.VendorTransactionsManager
import ru.syneren.library.sources.vendor.render.transactionTimeWithSubscriptionEndDate
import ru.syneren.log.KLogging

class VendorGetTransactionsUseCase(
    private val api: Api,
    private val vendorTransactionsManager: VendorTransactionsManager,
    private val transactionsDao: TransactionsDao,
    private val magazinesDao: MagazinesDao,
    private val productsDao: ProductsDao,
    private val applicationInfo: ApplicationInfo,
    private val timeManager: TimeManager,
    private val asyncContext: CoroutineContext
) : GetTransactionsUseCase {

    companion object : KLogging()

    /**
     * Pairs one vendor purchase with its stored product and the transaction previously saved for
     * that product, if any.
     */
    private data class VerifyEntry(
        val vendorTransaction: VendorTransaction,
        val product: Product,
        val oldTransaction: Transaction?
    )

    override fun execute(params: Void?, scope: CoroutineScope): Deferred<List<Transaction>> = scope.async {
        /**
         * Falls back to any stored magazine when none is current. It may still be null, which only
         * matters for products without their own magazine id.
         */
        val magazine = magazinesDao.current() ?: magazinesDao.any()
        val vendorTransactions = vendorTransactionsManager.query()

        val productIds = vendorTransactions.map { it.productId }
        /**
         * Purchases whose product id has no stored product are dropped. associateBy keeps the last
         * entry per key, so if one product has several stored transactions, the last one returned
         * becomes oldTransaction.
         */
        val verifyEntries = productsDao.byIds(productIds).associateBy { it.id }.let { productsMap ->
            transactionsDao.byProductIds(productIds).associateBy { it.productId }.let { transactionsMap ->
                vendorTransactions.mapNotNull { vendorTransaction ->
                    VerifyEntry(
                        vendorTransaction = vendorTransaction,
                        product = productsMap[vendorTransaction.productId] ?: return@mapNotNull null,
                        oldTransaction = transactionsMap[vendorTransaction.productId]
                    )
                }
            }
        }
        /**
         * Each entry runs in its own child coroutine on asyncContext. Awaiting them in list order
         * keeps the output aligned with verifyEntries.
         */
        verifyEntries.map { verifyEntry ->
            async(asyncContext) {
                val (transactionTime, subscriptionEndDate) =
                        transactionTimeWithSubscriptionEndDate(
                            verifyEntry.vendorTransaction,
                            verifyEntry.product,
                            verifyEntry.oldTransaction,
                            timeManager
                        )
                // Any error here, including the missing-magazine exception, gives a null token
                // instead of failing the batch, and the transaction is still saved.
                val linkedUserId = try {
                    api.verifyVendorTransaction(
                        vendorTransaction = verifyEntry.vendorTransaction,
                        subscriptionEndTime = subscriptionEndDate,
                        product = verifyEntry.product,
                        packageName = applicationInfo.packageName,
                        magazineId = verifyEntry.product.magazineId ?: magazine?.id ?: throw CurrentMagazineUndefinedException()
                    )
                } catch (e: Throwable) {
                    null
                }

                // magazineId comes only from the product, never from the fallback magazine.
                Transaction(
                    productId = verifyEntry.vendorTransaction.productId,
                    magazineId = verifyEntry.product.magazineId,
                    productType = verifyEntry.product.type,
                    orderId = verifyEntry.vendorTransaction.orderId,
                    time = transactionTime,
                    source = Transaction.Source.VENDOR,
                    token = linkedUserId,
                    subscriptionEndTime = subscriptionEndDate
                )
            }
        }.map { deferred ->
            deferred.await()
        }.also { transactions ->
            logger.info { "transactions=${transactions.joinToString { it.toDebugString() }}" }
            // Reached only after every deferred completes, so the batch is saved in one call.
            transactionsDao.save(transactions)
        }
    }
}
