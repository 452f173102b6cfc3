/*
 * Enumerates the allowed-orientation settings for an article: ALLOW_LAND, ALLOW_PORT or
 * ALLOW_BOTH.
 */
package ru.syneren.napint.common.article

enum class ArticleAllowedOrientation {
    ALLOW_LAND,
    ALLOW_PORT,
    ALLOW_BOTH
}
