/*
 * Reports one purchase or subscription to three statistics sinks. A title and price are derived
 * from the product, then a transaction record and a single line item are sent to the transaction
 * tracker. After that a purchase event is started, and for subscriptions a subscribe event is also
 * sent.
 */
package ru.syneren.library.view

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.statistics.LibraryStatistic
import ru.syneren.statistics.PurchaseStatistic
import ru.syneren.statistics.TransactionStatistic

fun sendTransactionStatistics(
    transaction: Transaction,
    product: Product,
    issue: Issue?,
    transactionStatistic: TransactionStatistic,
    purchaseStatistic: PurchaseStatistic,
    libraryStatistic: LibraryStatistic
) {
    val title = when (product.type) {
        Product.Type.PURCHASE -> issue?.title ?: ""
        // A 12-month duration gives "12 Months"; a missing duration gives "0 Months".
        Product.Type.SUBSCRIPTION -> "${product.subscriptionDuration?.months ?: 0} Months"
    }
    // A missing or unparsable price is reported as 0.0.
    val price = product.formattedPrice?.parsePriceDouble() ?: 0.0

    transactionStatistic.transaction(
        transactionId = transaction.orderId,
        affiliation = "",
        revenue = price,
        tax = 0.0,
        shipping = 0.0,
        currencyCode = ""
    )
    transactionStatistic.item(
        transactionId = transaction.orderId,
        name = title,
        productId = product.id,
        category = "",
        price = price,
        quantity = 1,
        currencyCode = ""
    )

    when (product.type) {
        // A purchase without an issue sends no purchase event.
        Product.Type.PURCHASE ->
            if (issue != null){
                purchaseStatistic.start(issue.title, product.formattedPrice?.parsePriceLong() ?: 0)
            }
        Product.Type.SUBSCRIPTION -> {
            libraryStatistic.onSubscribe(product.subscriptionDuration?.months?.toLong() ?: 0)
            purchaseStatistic.start("${product.subscriptionDuration?.months ?: 0} Months",
                product.formattedPrice?.parsePriceLong() ?: 0
            )
        }
    }
}
