/*
 * Resolves the subscription products. The locally known subscriptions are loaded first, then
 * passed to the vendor products use case, and the vendor's list is returned as is.
 */
package ru.syneren.library.sources.aggregate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.Product
import ru.syneren.library.execute
import ru.syneren.library.sources.GetProductsUseCase
import ru.syneren.library.sources.resources.LocalGetSubscriptionsUseCase
import ru.syneren.library.sources.vendor.VendorGetProductsUseCase

class GetSubscriptionsUseCase(
    private val localGetSubscriptionsUseCase: LocalGetSubscriptionsUseCase,
    private val vendorGetProductsUseCase: VendorGetProductsUseCase
) : UseCase<List<Product>, Nothing?> {

    /**
     * Params is Nothing?, so callers can only pass null; the two awaits run one after another
     * inside a single async job.
     */
    override fun execute(params: Nothing?, scope: CoroutineScope): Deferred<List<Product>> = scope.async {
        localGetSubscriptionsUseCase.execute(scope).await()
            .let { products -> vendorGetProductsUseCase.execute(GetProductsUseCase.Params(products), scope).await() }
    }
}
