/*
 * Locates a page by article index and the page index within that article.
 */
package ru.syneren.library

data class Position(
    val articleIndex: Int,
    val pageIndex: Int
)
