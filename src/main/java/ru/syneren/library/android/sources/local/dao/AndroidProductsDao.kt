/*
 * Looks up products in the products table and falls back to the product list from
 * ApplicationResourcesProvider when a row is absent. Reads run inside libraryDb.use and use the
 * table's parser. Subscriptions come from the resource list alone.
 */
package ru.syneren.library.android.sources.local.dao

import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import ru.syneren.library.android.sources.local.dao.base.AndroidDao
import ru.syneren.library.android.sources.local.dao.base.joinSqlIn
import ru.syneren.library.android.sources.local.db.library.libraryDb
import ru.syneren.library.android.sources.local.db.library.tables.ProductsTable
import ru.syneren.library.entity.Product
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

class AndroidProductsDao(
    private val applicationResourcesProvider: ApplicationResourcesProvider
) : AndroidDao<Product>(libraryDb, ProductsTable), ProductsDao {

    private val table: ProductsTable = ProductsTable

    /**
     * The stored row is used first. Otherwise this returns the first resource product with the
     * same id, or null if there is none.
     */
    override fun byId(productId: String): Product? = libraryDb.use {
        val product = select(table.name)
            .whereSimple("_id=?", productId)
            .parseOpt(table.parser)
        product ?: applicationResourcesProvider.products.firstOrNull { it.id == productId }
    }

    /**
     * Fetches all ids in one query. Each input is then replaced by its stored version, else its
     * resource version, else itself, so the result keeps the input's size and order. For [A,B,C]
     * with only A stored and B in resources, it returns [stored A, resource B, C].
     */
    override fun byOldProducts(oldProducts: List<Product>): List<Product> = libraryDb.use {
        val productsByIdMap = select(table.name)
            .whereSimple("_id IN(${oldProducts.map { it.id }.joinSqlIn()})")
            .parseList(table.parser)
            .associateBy { it.id }
        val appProductsByIdMap = applicationResourcesProvider.products.associateBy { it.id }
        oldProducts.map { productsByIdMap[it.id] ?: appProductsByIdMap[it.id] ?: it }
    }

    /**
     * Unlike byOldProducts, there is no fallback here. Ids without a row are left out of the
     * result, and no ordering is requested.
     */
    override fun byIds(ids: List<String>): List<Product> = libraryDb.use {
        select(table.name)
            .whereSimple("_id IN(${ids.joinSqlIn()})")
            .parseList(table.parser)
    }

    /**
     * Stored rows are not consulted here.
     */
    override fun subscriptions(): List<Product> = applicationResourcesProvider.products.filter { it.type == Product.Type.SUBSCRIPTION }
}
