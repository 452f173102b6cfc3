/*
 * Holds target article dimensions as wide and narrow integers; no sign or ordering between the two
 * is enforced.
 */
package ru.syneren.napint.common.article

data class ArticleTargetDimensions(
    val wide: Int,
    val narrow: Int
)
