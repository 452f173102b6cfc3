/*
 * Runs a vendor transaction for a stored product and records the result locally as a Transaction.
 * execute first finds the product and a fallback magazine, then gets a transaction from
 * VendorTransactionsManager. It works out start and expiry times from that transaction and from
 * any transaction already stored for the product, then verifies it through Api. The record is
 * saved through TransactionsDao and returned as TransactionInfo, with the matching issue for
 * one-off purchases. The work runs in an async block on the caller's scope, so errors surface when
 * the Deferred is awaited.
 */
package ru.syneren.library.sources.vendor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.syneren.library.TimeManager
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.entity.aggregate.TransactionInfo
import ru.syneren.library.exceptions.CurrentMagazineUndefinedException
import ru.syneren.library.exceptions.ProductNotFoundException
import ru.syneren.library.exceptions.SubscriptionFailedException
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.vendor.base.VendorTransactionsManager
import ru.syneren.library.sources.vendor.render.transactionTimeWithSubscriptionEndDate
import ru.syneren.log.KLogging

/**
 * Each dependency is used only inside execute; the class keeps no mutable state between calls.
 */
class VendorMakeTransactionUseCase(
    private val api: Api,
    private val transactionsDao: TransactionsDao,
    private val productsDao: ProductsDao,
    private val issuesDao: IssuesDao,
    private val magazinesDao: MagazinesDao,
    private val applicationInfo: ApplicationInfo,
    private val vendorTransactionsManager: VendorTransactionsManager,
    private val timeManager: TimeManager
) : UseCase<TransactionInfo, VendorMakeTransactionUseCase.Params> {

    data class Params(
            val productId: String,
            val magazineId: Long? = null
    )

    @Suppress("BlockingMethodInNonBlockingContext")
    override fun execute(params: Params, scope: CoroutineScope) = scope.async {
        /**
         * Falls back to any stored magazine when none is current; the value stays null if none
         * exist, which matters only when the product has no magazine of its own.
         */
        val currentMagazine = magazinesDao.current() ?: magazinesDao.any()
        /**
         * Thrown outside the try, so a missing product is never wrapped as a subscription failure.
         */
        val product = productsDao.byId(params.productId)
                ?: throw ProductNotFoundException(params.productId)
        try {
            val transaction = vendorTransactionsManager.make(product.id, product.type)
            // The stored transaction for the same product id, passed to the date calculation
            // together with the new one.
            val transactionByProduct = transactionsDao.byProductId(transaction.productId)
            val (startDate, expireDate) = transactionTimeWithSubscriptionEndDate(
                    transaction,
                    product,
                    transactionByProduct,
                    timeManager
            )
            // The product's own magazine comes before the current one; this throw is inside the
            // try, so for a subscription it arrives wrapped.
            val magazineId = product.magazineId ?: currentMagazine?.id
            ?: throw CurrentMagazineUndefinedException()
            // A failed verification does not abort the purchase; the transaction is saved without token
            val verifyData = runCatching {
                api.verifyVendorTransaction(
                        transaction,
                        expireDate,
                        product,
                        applicationInfo.packageName,
                        magazineId
                )
            }.getOrNull()
            // Stores the product's own magazineId, which may be null, while verification and the
            // issue lookup use the resolved magazineId.
            val newTransaction = Transaction(
                    productId = transaction.productId,
                    magazineId = product.magazineId,
                    productType = product.type,
                    orderId = transaction.orderId,
                    time = startDate,
                    source = Transaction.Source.VENDOR,
                    token = verifyData,
                    subscriptionEndTime = expireDate
            )
            transactionsDao.save(newTransaction)
            // Only one-off purchases look up an issue; subscriptions return null here.
            val purchasedIssue = if (product.type == Product.Type.PURCHASE) {
                issuesDao.byProductIdAndMagazineId(product.id, magazineId)
            } else null
            logger.info {
                "transaction=${newTransaction.toDebugString()}, magazineId=$magazineId," +
                        " currentMagazine=$currentMagazine, params=$params"
            }
            TransactionInfo(newTransaction, product, purchasedIssue)
        } catch (ex: Throwable) {
            // Every Throwable from the try block is caught; for subscription products it becomes
            // the cause of SubscriptionFailedException, and other product types rethrow it
            // unchanged.
            throw if (product.type == Product.Type.SUBSCRIPTION) SubscriptionFailedException(ex)
            else ex
        }
    }

    companion object : KLogging()
}
