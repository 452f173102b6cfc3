/*
 * Parses a promocode activation response into one TransactionInfo for each product id in its
 * receipt. All entries share the response token, the receipt's magazine id and its transaction
 * type. Each entry gets a Transaction with source NAPOLEON, stamped with the current time from
 * TimeManager.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.entity.aggregate.TransactionInfo
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class ActivatePromocodeParser(
    private val timeManager: TimeManager,
    private val jsonWrappersBridge:JsonWrappersBridge
) : CloudParser<List<TransactionInfo>> {

    override fun parse(input: String, requestParams: Map<String, String>): List<TransactionInfo> {
        // Each required key is read with !!, so a missing key throws NullPointerException rather
        // than JSONException.
        val result = extractResult(input, jsonWrappersBridge).asJsonObject
        val token = result["token"]!!.asString
        val receipt = result["transactionReceipt"]!!.asJsonObject

        val magazineId = receipt["id_magazine"]!!.asLong
        // Any type other than "purchase", including unknown strings, is treated as a subscription.
        val transactionType = when(receipt["type_transaction"]!!.asString) {
            "subscription" -> Product.Type.SUBSCRIPTION
            "purchase" -> Product.Type.PURCHASE
            else -> Product.Type.SUBSCRIPTION
        }
        // product_id is an array, so one receipt can yield several entries; an empty array yields
        // an empty list.
        val productId = receipt["product_id"]!!.asJsonArray

        return productId.map { productId ->
            val product = Product(
                id = productId.asString,
                magazineId = magazineId,
                type = transactionType,
                subscriptionDuration = when(transactionType) {
                    Product.Type.PURCHASE -> null
                    // Subscriptions get a SubscriptionDuration(0, 0L), and their end time is
                    // derived from it below.
                    Product.Type.SUBSCRIPTION -> Product.SubscriptionDuration(0, 0L)
                }
            )

            // The time is read once for each product, so entries in one list can carry slightly
            // different times.
            val curTimeMillis = timeManager.now()
            val transaction = Transaction(
                productId = product.id,
                magazineId = magazineId,
                productType = product.type,
                orderId = null,
                time = curTimeMillis,
                source = Transaction.Source.NAPOLEON,
                token = token,
                subscriptionEndTime = when(product.type){
                    // The !! holds because the SUBSCRIPTION branch above always sets a duration.
                    Product.Type.SUBSCRIPTION -> product.subscriptionDuration!!.calculateEndTime(curTimeMillis, true, timeManager)
                    else -> null
                }
            )

            TransactionInfo(transaction, product, null)
        }
    }
}
