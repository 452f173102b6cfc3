/*
 * Fetches products from the vendor transactions manager using the caller's old products, saves
 * them through the local DAO and returns them from a coroutine started in the caller's scope.
 */
package ru.syneren.library.sources.vendor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.Product
import ru.syneren.library.sources.GetProductsUseCase
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.vendor.base.VendorTransactionsManager

class VendorGetProductsUseCase(private val productsDao: ProductsDao,
                               private val vendorTransactionsManager: VendorTransactionsManager): GetProductsUseCase {

    /**
     * The work runs in the caller's scope, so cancelling that scope cancels it, and failures come
     * out on await.
     */
    override fun execute(params: GetProductsUseCase.Params, scope: CoroutineScope): Deferred<List<Product>> = scope.async {
        vendorTransactionsManager.products(params.oldProducts)
                .also {
                    // The save finishes before the list is returned unchanged.
                    productsDao.save(it)
                }
    }
}
