/*
 * Returns every stored transaction from the transactions DAO, read in a coroutine on the caller's
 * scope.
 */
package ru.syneren.library.sources.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.entity.Transaction
import ru.syneren.library.sources.GetTransactionsUseCase
import ru.syneren.library.sources.local.dao.TransactionsDao

class LocalGetTransactionsUseCase(
        private val transactionsDao: TransactionsDao
) : GetTransactionsUseCase {

    /**
     * Takes no parameters, so the nullable Void argument is ignored.
     */
    override fun execute(params: Void?, scope: CoroutineScope): Deferred<List<Transaction>> {
        return scope.async {
            transactionsDao.all()
        }
    }
}
