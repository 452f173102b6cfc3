/*
 * Combines a user and their accounts with an optional subscription product and transaction, and
 * either subscription field may be null on its own.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction
import ru.syneren.library.entity.User
import ru.syneren.library.entity.UserAccount

data class UserProfile(
    val user: User,
    val accounts: List<UserAccount>,
    val subscription: Product?,
    val subscriptionTransaction: Transaction?
)
