/*
 * Value record for one preview of an issue, placed by its orientation and ordinal.
 */
package ru.syneren.library.entity

data class Preview(
        val id: Long,
        val issueId: Long,
        val type: String,
        val orientation: Orientation,
        val ordinal: Int,
        @Deprecated("FUUUU") val isCover: Boolean = false
)
