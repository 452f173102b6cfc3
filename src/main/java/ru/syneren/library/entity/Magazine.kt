/*
 * Immutable value record that ties a magazine's id and title to its publisher's id.
 */
package ru.syneren.library.entity

data class Magazine (
        val id: Long,
        val publisherId: Long,
        val title: String
)
