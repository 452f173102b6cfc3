/*
 * Builds a user profile asynchronously from user data plus the locally stored subscription
 * transaction with the longest remaining time and that transaction's product. The transaction and
 * product lookups run first and feed both branches. The user comes from the params when they carry
 * one. Otherwise it comes from the current user in UsersDao, loaded again through the injected
 * user use case.
 */
package ru.syneren.library.sources.aggregate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.exceptions.CurrentUserUndefinedException
import ru.syneren.library.entity.aggregate.UserProfile
import ru.syneren.library.sources.GetUserProfileUseCase
import ru.syneren.library.sources.GetUserUseCase
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.local.dao.UsersDao

abstract class BaseGetUserProfileUseCase(
    private val getUser: GetUserUseCase,
    private val productsDao: ProductsDao,
    private val transactionsDao: TransactionsDao,
    private val usersDao: UsersDao
) : GetUserProfileUseCase {

    override fun execute(
        params: GetUserProfileUseCase.Params,
        scope: CoroutineScope
    ): Deferred<UserProfile> = scope.async {
        val longestTransaction = transactionsDao.subscriptionWithLongestRemainsTime()
        // The product stays null when there is no such transaction, so a profile may hold neither.
        val product = longestTransaction?.let { productsDao.byId(it.productId) }
        params.userWithAccounts?.let {
            UserProfile(
                it.user,
                it.userAccounts,
                product,
                longestTransaction
            )
        }
            ?: run {
                // Fallback path: the current user's id is passed to the injected use case, and its
                // Deferred is awaited inside this same async block. A null at either step throws
                // CurrentUserUndefinedException, which reaches the caller from await().
                val user = usersDao.current()?.let {
                    getUser.execute(GetUserUseCase.Params(it.id), scope)
                }?.await() ?: throw CurrentUserUndefinedException()
                UserProfile(
                    user.user,
                    user.userAccounts,
                    product,
                    longestTransaction
                )
            }
    }
}
