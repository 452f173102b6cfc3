/*
 * Pairs a user with the list of their accounts.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.User
import ru.syneren.library.entity.UserAccount

data class UserWithAccounts(
    val user: User,
    val userAccounts: List<UserAccount>
)
