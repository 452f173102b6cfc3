/*
 * Declares the user profile use case as a subclass of BaseGetUserProfileUseCase with no body; it
 * forwards its user use case and three DAOs positionally to the base constructor.
 */
package ru.syneren.library.sources.aggregate

import ru.syneren.library.sources.local.LocalGetUserUseCase
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.local.dao.UsersDao

class LocalGetUserProfileUseCase(
    localGetUserUseCase: LocalGetUserUseCase,
    productsDao: ProductsDao,
    transactionsDao: TransactionsDao,
    usersDao: UsersDao
) : BaseGetUserProfileUseCase(
    localGetUserUseCase,
    productsDao,
    transactionsDao,
    usersDao
)
