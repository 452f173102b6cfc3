/*
 * Immutable tag record that links a title to one magazine id.
 */
package ru.syneren.library.entity

data class Tag(
        val id : Long,
        val title : String,
        val magazineId : Long
)
