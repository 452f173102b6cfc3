/*
 * Immutable data for one article in the menu: its index and meta, the article and orientation
 * state when present, and its page items.
 */
package ru.syneren.interactive.view.menu.item

import ru.syneren.interactive.article.Article
import ru.syneren.interactive.article.ArticleOrientationState
import ru.syneren.library.entity.ArticleMeta

data class ArticleMenuItem(
    val articleIndex: Int,
    val articleMeta: ArticleMeta,
    val article: Article?,
    val articleState: ArticleOrientationState?,
    val pageItems: List<PageMenuItem>
)
