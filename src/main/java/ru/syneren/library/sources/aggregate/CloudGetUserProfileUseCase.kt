/*
 * Binds BaseGetUserProfileUseCase to CloudGetUserUseCase and forwards the DAOs unchanged. When the
 * params carry no user, the base's fallback path loads the current user through that cloud use
 * case.
 */
package ru.syneren.library.sources.aggregate

import ru.syneren.library.sources.cloud.CloudGetUserUseCase
import ru.syneren.library.sources.local.dao.ProductsDao
import ru.syneren.library.sources.local.dao.TransactionsDao
import ru.syneren.library.sources.local.dao.UsersDao

class CloudGetUserProfileUseCase(
    cloudGetUserUseCase: CloudGetUserUseCase,
    productsDao: ProductsDao,
    transactionsDao: TransactionsDao,
    usersDao: UsersDao

) : BaseGetUserProfileUseCase(
    cloudGetUserUseCase,
    productsDao,
    transactionsDao,
    usersDao
)
