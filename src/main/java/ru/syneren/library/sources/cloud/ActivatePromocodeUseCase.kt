/*
 * Activates a promocode on the server for a magazine and stores what it returns. It picks the
 * magazine, calls the API, then writes the returned transactions and products to their local DAOs,
 * and passes the same list back to the caller.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.entity.aggregate.TransactionInfo
import ru.syneren.library.exceptions.CurrentMagazineUndefinedException
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao

class ActivatePromocodeUseCase(private val api: Api,
                               private val transactionsDao: TransactionsDao,
                               private val productsDao: ProductsDao,
                               private val magazinesDao: MagazinesDao) : UseCase<List<TransactionInfo>, ActivatePromocodeUseCase.Params> {

    data class Params(val promocode: String)

    override fun execute(params: Params, scope: CoroutineScope): Deferred<List<TransactionInfo>> {
        return scope.async {
            // Uses the current magazine first, then any stored magazine, and fails only when
            // neither exists, so a promocode can still be activated when no magazine is selected.
            val magazine = magazinesDao.current() ?: magazinesDao.any() ?: throw CurrentMagazineUndefinedException()
            val transactionInfos = api.activatePromocode(params.promocode, magazine.id)
            // Transactions are saved before products, so if the product save throws, the
            // transactions stay stored.
            transactionsDao.save(transactionInfos.map { it.transaction })
            productsDao.save(transactionInfos.map { it.product })
            return@async transactionInfos
        }
    }

}
