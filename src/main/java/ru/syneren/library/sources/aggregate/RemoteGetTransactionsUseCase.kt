/*
 * Fetches transactions from two remote sources at once and merges them into one list. Both use
 * cases get the caller's scope, and the combined result is returned as one Deferred.
 */
package ru.syneren.library.sources.aggregate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.Transaction
import ru.syneren.library.execute
import ru.syneren.library.sources.GetTransactionsUseCase
import ru.syneren.library.sources.cloud.CloudGetTransactionsUseCase
import ru.syneren.library.sources.vendor.VendorGetTransactionsUseCase

class RemoteGetTransactionsUseCase(private val cloudGetTransactionsUseCase: CloudGetTransactionsUseCase,
                                   private val vendorGetTransactionsUseCase: VendorGetTransactionsUseCase) : GetTransactionsUseCase {
    override fun execute(params: Void?, scope: CoroutineScope): Deferred<List<Transaction>> {
        return scope.async {
            // Both requests are started before either is awaited, so they run at the same time
            // rather than one after the other.
            val cloudDeferred = cloudGetTransactionsUseCase.execute(scope = scope)
            val vendorDeferred = vendorGetTransactionsUseCase.execute(scope = scope)
            val list1 = cloudDeferred.await()
            val list2 = vendorDeferred.await()
            // Cloud entries come first, then vendor entries, with no removal of duplicates.
            return@async list1 + list2
        }
    }
}
