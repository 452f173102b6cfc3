/*
 * Enumerates the two scroll behaviours an article can use, SMOOTH or PAGING.
 */
package ru.syneren.napint.common.article

enum class ArticleScrollType {
    SMOOTH, PAGING
}
