/*
 * Immutable value record pairing a publisher's id with its title.
 */
package ru.syneren.library.entity

data class Publisher (
        val id : Long,
        val title : String
)
