/*
 * Looks up products matching the given old products through the products DAO, running the query in
 * a coroutine started on the caller's scope and returning its result unchanged.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.Product
import ru.syneren.library.sources.GetProductsUseCase
import ru.syneren.library.sources.local.dao.ProductsDao

class LocalGetProductsUseCase(
        private val productsDao: ProductsDao
) : GetProductsUseCase {

    override fun execute(params: GetProductsUseCase.Params, scope: CoroutineScope): Deferred<List<Product>> {
        return scope.async {
            productsDao.byOldProducts(params.oldProducts)
        }
    }
}
