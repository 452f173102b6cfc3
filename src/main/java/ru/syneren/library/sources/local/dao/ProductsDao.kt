/*
 * Data access for Product, keyed by String ids, with a query listing subscriptions.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.Product
import ru.syneren.library.sources.local.dao.base.Dao

interface ProductsDao : Dao<Product> {
    fun byId(productId: String): Product?

    fun subscriptions(): List<Product>

    fun byIds(ids: List<String>): List<Product>

    /**
     * Takes Product objects rather than ids and returns a list of products.
     */
    fun byOldProducts(oldProducts: List<Product>): List<Product>
}
