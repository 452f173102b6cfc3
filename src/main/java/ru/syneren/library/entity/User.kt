/*
 * Immutable user record in which only id and token are non-null.
 */
package ru.syneren.library.entity

data class User(
        val id: Long,
        val type: String?,
        val firstName: String?,
        val lastName: String?,
        val picture: String?,
        val token: String
)
