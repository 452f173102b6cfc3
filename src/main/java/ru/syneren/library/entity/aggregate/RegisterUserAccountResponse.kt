/*
 * Holds the id and token returned when a user account is registered.
 */
package ru.syneren.library.entity.aggregate

data class RegisterUserAccountResponse(
    val id: Long,
    val token: String
)
