/*
 * Converts the cloud's transaction list into NapoleonTransaction entries, emitting one entry per
 * product id of each receipt rather than one per transaction. Every entry of a receipt shares its
 * magazine id, date and token, while the receipt's type decides the product type and the final
 * boolean flag. Any missing required key or unknown type aborts the whole parse, so no partial
 * list is returned.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.exceptions.RequestFailedException
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser
import ru.syneren.library.sources.cloud.parse.base.NapoleonTransaction

class GetNapoleonTransactionsParser constructor(
        private val timeManager: TimeManager,
        private val jsonWrappersBridge: JsonWrappersBridge
) : CloudParser<List<NapoleonTransaction>> {

    override fun parse(input: String, requestParams: Map<String, String>): List<NapoleonTransaction> {
        // fold threads one mutable list through all transactions and returns it, so entries keep
        // the order of the transactions and, within one transaction, the order of its product ids.
        return input
                .extractResult(jsonWrappersBridge)
                .asJsonArray
                .fold(mutableListOf<NapoleonTransaction>()) { result, transactionWrapper ->
                    transactionWrapper.asJsonObject.let { transactionJsonObject ->
                        val token = transactionJsonObject["token"]!!.asString
                        val transactionReceipt = transactionJsonObject["transactionReceipt"]!!.asJsonObject
                        // An empty product_id array adds nothing for this transaction, though its
                        // other required keys are still read and checked.
                        val productIds = transactionReceipt["product_id"]!!.asJsonArray
                                .map { it.asString }
                        val magazineId = transactionReceipt["id_magazine"]!!.asLong
                        // The date string is parsed by timeManager as ISO 8601 once per receipt
                        // and reused for each of its products.
                        val date = timeManager.parseIso8601(
                                transactionReceipt["date_transaction"]!!.asString
                        )
                        // Example: type "all" with product_id ["a","b"] adds two SUBSCRIPTION
                        // entries, one for "a" and one for "b", each with the last flag true.
                        when (transactionReceipt["type_transaction"]!!.asString) {
                            // Differs from the subscription branch only in the last flag, which is
                            // true here and false there.
                            ALL_TYPE -> productIds.forEach { productId ->
                                result.add(
                                        NapoleonTransaction(
                                                productId,
                                                magazineId,
                                                Product.Type.SUBSCRIPTION,
                                                null,
                                                date,
                                                Transaction.Source.NAPOLEON,
                                                token,
                                                true
                                        )
                                )
                            }
                            // This is the only branch that yields Product.Type.PURCHASE.
                            PURCHASE_TYPE -> productIds.forEach { productId ->
                                result.add(
                                        NapoleonTransaction(
                                                productId,
                                                magazineId,
                                                Product.Type.PURCHASE,
                                                null,
                                                date,
                                                Transaction.Source.NAPOLEON,
                                                token,
                                                false
                                        )
                                )
                            }
                            SUBSCRIPTION_TYPE -> productIds.forEach { productId ->
                                result.add(
                                        NapoleonTransaction(
                                                productId,
                                                magazineId,
                                                Product.Type.SUBSCRIPTION,
                                                null,
                                                date,
                                                Transaction.Source.NAPOLEON,
                                                token,
                                                false
                                        )
                                )
                            }
                            else -> throw RequestFailedException("invalid type ${transactionReceipt["type_transaction"]!!.asString}")
                        }
                        // The lambda must return the accumulator so the next step of fold keeps
                        // adding to the same list.
                        result
                    }
                }
    }

    /**
     * These are exact, case-sensitive values of type_transaction; any other value reaches the else
     * branch and throws RequestFailedException.
     */
    companion object {
        private const val ALL_TYPE = "all"
        private const val PURCHASE_TYPE = "purchase"
        private const val SUBSCRIPTION_TYPE = "subscription"
    }
}
