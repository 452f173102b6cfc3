/*
 * Turns the asynchronous Play Billing client into blocking calls for listing products, buying, and
 * reading past purchases. Each billing callback opens a ConditionVariable that the calling thread
 * waits on. A purchase result reaches the waiting make call through a per-SKU queue of waiters:
 * make fills the queue and the shared PurchasesUpdatedListener drains it. When isFree is set,
 * billing is never touched: products come back unchanged, query returns an empty list, and make
 * throws.
 */
package ru.syneren.library.android.sources.vendor.base

import android.app.Activity
import android.content.Context
import android.os.ConditionVariable
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.util.Date
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.android.ActivityHolder
import ru.syneren.library.entity.Product
import ru.syneren.library.exceptions.CanNotGetProductsException
import ru.syneren.library.exceptions.CanNotMakeTransactionException
import ru.syneren.library.exceptions.CanNotQueryVendorTransactionsException
import ru.syneren.library.sources.vendor.base.VendorTransaction
import ru.syneren.library.sources.vendor.base.VendorTransactionsManager
import ru.syneren.log.KLogging

class AndroidVendorTransactionsManager(
    context: Context,
    private val jsonWrappersBridge: JsonWrappersBridge,
    private val isFree: Boolean
) : VendorTransactionsManager, ActivityHolder
{

    // Set from outside through ActivityHolder; make passes it to launchBillingFlow, so it should
    // be set before buying.
    override var activity: Activity? = null

    // Stands for one pending make call. The fields are volatile because the listener writes them
    // on another thread, and make reads them after block returns.
    private class PurchaseWaiter(val lock: ConditionVariable, @Volatile var purchase: Purchase?, @Volatile var responseCode: Int?)

    // Keyed by product id, which is matched against Purchase.sku. Several make calls for the same
    // SKU share one queue, and one result wakes all of them.
    private val waiters = ConcurrentHashMap<String, Queue<PurchaseWaiter>>()

    private val listener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
            // Без списка покупок (например, при отмене) будим всех ожидающих с кодом ответа
            if (purchases == null) {
                // With no purchase list, such as on cancel or error, every waiter on every SKU is
                // woken with only the response code, so each make call throws with that code. The
                // whole map is then cleared.
                waiters.values.forEach { queue ->
                    queue.forEach { waiter ->
                        waiter.responseCode = responseCode
                        waiter.lock.open()
                    }
                }
                waiters.clear()
            }

            // Every waiter on the purchase's SKU gets the same purchase and code. The queue is
            // then dropped so that later make calls for that SKU start a new one. Waiters on SKUs
            // missing from the list are not woken here.
            purchases?.forEach { purchase ->
                waiters[purchase.sku]?.let {
                    it.forEach { waiter ->
                        waiter.purchase = purchase
                        waiter.responseCode = responseCode
                        waiter.lock.open()
                    }
                }

                waiters.remove(purchase.sku)
            }
        }
    }

    private var billingClientHolder = BillingClientHolder(context, listener)

    // Groups products by type and runs one blocking SKU details query per type, so two PURCHASE
    // items and one SUBSCRIPTION item make two queries. The results are then merged back by id in
    // the original order.
    override fun products(oldProducts: List<Product>): List<Product> {
        if (isFree) {
            return oldProducts
        }

        val billingClient = billingClientHolder.get()
        val products = oldProducts
            .groupBy { it.type }
            .map { (type, products) ->
                when {
                    products.isNotEmpty() -> {
                        var responseCode: Int? = null
                        var skuList: List<SkuDetails>? = null
                        val lock = ConditionVariable()

                        val skus = products.map { it.id }
                        val billingType = products.first().type.toBillingType()
                        val params = SkuDetailsParams.newBuilder()
                            .setSkusList(skus)
                            .setType(billingType)
                            .build()

                        // The callback sets either skuList or responseCode before opening the
                        // lock. After block, a non-OK status is thrown as
                        // CanNotGetProductsException and OK yields the details list.
                        billingClient.querySkuDetailsAsync(params) { status, skuDetailsList ->
                            if (status == BillingClient.BillingResponse.OK) {
                                skuList = skuDetailsList
                            } else {
                                responseCode = status
                            }
                            lock.open()
                        }

                        lock.block()
                        responseCode?.let { throw CanNotGetProductsException(it) }
                        skuList!!
                    }
                    else -> emptyList()
                }
            }.flatten().associateBy { it.sku }.let { skus ->
                oldProducts.map {
                    // A product with no returned details is kept as it was. An existing
                    // durationTitle wins over the store title. Price is converted from micros, so
                    // 1990000 gives 1.99.
                    skus[it.id]?.let { sku ->
                        it.copy(
                            id = sku.sku,
                            durationTitle = it.durationTitle ?: sku.title,
                            formattedPrice = sku.price,
                            price = sku.priceAmountMicros / 1e6,
                            currencyCode = sku.priceCurrencyCode,
                            type = fromBillingType(sku.type)
                        )
                    } ?: it
                }
            }

        return products
    }

    override fun make(productId: String, type: Product.Type): VendorTransaction =
        when {
            isFree -> throw CanNotMakeTransactionException(-3)
            else -> {
                val billingType = type.toBillingType()
                val billingClient = billingClientHolder.get()

                val lock = ConditionVariable()
                val waiter = PurchaseWaiter(lock, null, null)

                // The waiter is queued before the flow is launched, so a listener call that
                // arrives at once still finds it.
                if (!waiters.containsKey(productId)) waiters[productId] = LinkedBlockingQueue()
                waiters[productId]!!.add(waiter)
                val launchResponseCode = billingClient.launchBillingFlow(
                    activity,
                    BillingFlowParams.newBuilder()
                        .setSku(productId)
                        .setType(billingType)
                        .build()
                )

                // Blocks until the listener opens this waiter's lock. A delivered purchase becomes
                // the transaction. Otherwise the listener's response code is thrown.
                if (launchResponseCode == BillingClient.BillingResponse.OK) {
                    lock.block()

                    waiter.purchase
                        ?.run {
                            // isActive treats a missing purchaseState as 0, so a purchase without
                            // that field counts as active.
                            VendorTransaction(
                                productId = productId,
                                orderId = orderId,
                                time = purchaseTime,
                                isAutoRenewing = isAutoRenewing,
                                isActive = (getState() ?: 0) == 0,
                                token = purchaseToken
                            )
                        } ?: throw CanNotMakeTransactionException(waiter.responseCode!!)
                } else throw CanNotMakeTransactionException(launchResponseCode)
            }
        }

    // Checks INAPP and then SUBS. For each type it blocks on the purchase history, merges in the
    // locally cached purchases, and finally maps everything to transactions. A non-OK history
    // status for either type throws CanNotQueryVendorTransactionsException with that status.
    override fun query(): List<VendorTransaction> =
        when {
            isFree -> emptyList()
            else -> {
                val result = mutableListOf<Purchase>()
                val billingClient = billingClientHolder.get()

                logger.info { "billing client obtain" }

                listOf(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS).forEach { type ->
                    var responseCode: Int? = null
                    var skuList: MutableList<Purchase>? = null
                    val lock = ConditionVariable()

                    billingClient.queryPurchaseHistoryAsync(type) { status, purchases ->
                        if (status == BillingClient.BillingResponse.OK) {
                            skuList = purchases

                            logger.info { "purchaseSkus=${skuList?.toDebugString()}" }
                        } else {
                            responseCode = status
                        }
                        lock.open()
                    }

                    lock.block()
                    skuList?.let {
                        // Дополняем историю локальными покупками, которых в ней нет или у которых не известно состояние
                        val localSkuList = billingClient.queryPurchases(type)

                        logger.info { "localPurchaseSkus=${localSkuList.purchasesList.toDebugString()}" }

                        localSkuList.purchasesList.forEach { localPurchase ->
                            if (!it.any { remotePurchase -> remotePurchase.sku == localPurchase.sku && remotePurchase.getState() != null }) {
                                it.removeAll { remotePurchase -> remotePurchase.sku == localPurchase.sku }
                                it.add(localPurchase)
                            }
                        }

                        result += it
                    } ?: throw CanNotQueryVendorTransactionsException(responseCode!!)
                }

                result.map { purchase ->
                    VendorTransaction(
                        productId = purchase.sku,
                        orderId = purchase.orderId,
                        time = purchase.purchaseTime,
                        isAutoRenewing = purchase.isAutoRenewing,
                        isActive = (purchase.getState() ?: 0) == 0,
                        token = purchase.purchaseToken
                    )
                }
            }
        }

    // Parses the raw purchase JSON through the bridge and reads purchaseState as an Int. Returns
    // null when the field is absent.
    private fun Purchase.getState() = jsonWrappersBridge.parse(originalJson).asJsonObject.get("purchaseState")?.asInt

    // currentTime is the moment of logging, printed next to purchaseTime for comparison.
    private fun List<Purchase>.toDebugString() = map { "[sku=${it.sku}; purchaseTime=${it.purchaseTime}; currentTime=${Date().time}]" }

    private fun Product.Type.toBillingType() =
        when (this) {
            Product.Type.PURCHASE -> BillingClient.SkuType.INAPP
            Product.Type.SUBSCRIPTION -> BillingClient.SkuType.SUBS
        }

    // Any type string other than INAPP or SUBS makes products fail with
    // CanNotGetProductsException.
    private fun fromBillingType(billingType: String): Product.Type =
        when (billingType) {
            BillingClient.SkuType.INAPP -> Product.Type.PURCHASE
            BillingClient.SkuType.SUBS -> Product.Type.SUBSCRIPTION
            else -> throw CanNotGetProductsException(6)
        }

    // Provides the logger that query uses.
    companion object : KLogging()
}
