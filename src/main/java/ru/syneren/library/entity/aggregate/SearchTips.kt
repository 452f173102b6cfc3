/*
 * Pairs a list of search phrases with one of four Kind values.
 */
package ru.syneren.library.entity.aggregate

data class SearchTips(
    val phrases: List<String>,
    val kind: Kind
) {
    enum class Kind {
        USER,
        REGULAR,
        DEVICE,
        ON_Q
    }
}
