/*
 * Holds a cloud transaction without its subscription end time. toTransaction adds that end time to
 * build a Transaction and leaves openAllIssues out.
 */
package ru.syneren.library.sources.cloud.parse.base

import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction

data class NapoleonTransaction(
    val productId:String,
    val magazineId:Long?,
    val productType: Product.Type,
    val orderId:String?,
    val time:Long,
    val source:Transaction.Source,
    val token:String?,
    val openAllIssues:Boolean
) {
    fun toTransaction(subscriptionEndTime:Long?) = Transaction(productId, magazineId, productType, orderId, time, source, token, subscriptionEndTime)
}
