/*
 * Immutable pair of a login and a password, kept together.
 */
package ru.syneren.library.entity

data class PublisherUserCredentials (
    val login : String,
    val password : String
)
