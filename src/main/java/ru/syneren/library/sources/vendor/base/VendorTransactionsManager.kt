package ru.syneren.library.sources.vendor.base

import ru.syneren.library.entity.Product

/**
 * Bridge to the store's billing: listing transactions, making one, and filling server products
 * with store data.
 */
interface VendorTransactionsManager {

    /**
     * Returns all transactions of the user
     */
    fun query(): List<VendorTransaction>

    /**
     * Makes a transaction for the given product.
     */
    fun make(productId: String, type: Product.Type): VendorTransaction

    /**
     * Here you need to fill in all the necessary data
     * by the received products from the server
     */
    fun products(oldProducts: List<Product>): List<Product>
}
