/*
 * Enumerates the three roles an article asset can fill; ArticleAssetsBundleData keys its asset map
 * by these roles.
 */
package ru.syneren.napint.common.article

enum class ArticleAssetRole {
    CONTENT, PREVIEW, SCRUBBER
}
