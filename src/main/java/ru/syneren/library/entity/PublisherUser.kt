/*
 * Immutable value holder for a publisher account; only rememberToken may be null.
 */
package ru.syneren.library.entity

data class PublisherUser(
    val login: String,
    val publisherId: Long,
    val email: String,
    val roles: Int,
    val rememberToken: String?,
    val isDefault : Boolean

)
