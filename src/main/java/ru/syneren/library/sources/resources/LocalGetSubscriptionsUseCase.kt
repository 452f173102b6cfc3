/*
 * Loads subscription products from the local products store as a use case that takes no
 * parameters.
 */
package ru.syneren.library.sources.resources

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Product
import ru.syneren.library.sources.local.dao.ProductsDao

class LocalGetSubscriptionsUseCase(private val productsDao: ProductsDao) : UseCase<List<Product>, Void?> {

    override fun execute(params: Void?, scope: CoroutineScope): Deferred<List<Product>> {
        // The lookup runs as a coroutine in the caller's scope, so cancelling that scope cancels
        // it; params is ignored.
        return scope.async {
            productsDao.subscriptions()
        }
    }
}
