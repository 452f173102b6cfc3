/*
 * Holds one orientation's layout data for an article: Article reads its layout type to choose the
 * scroll axis, divides scroll offsets by bounds, and tests overlay visibility against size.
 */
package ru.syneren.interactive.article

import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.page.Page
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleLayoutType
import ru.syneren.napint.common.article.ArticleScrollType

class ArticleOrientationState constructor(
    val orientation: ConcreteOrientation, 
    val scrollType: ArticleScrollType,
    val layoutType: ArticleLayoutType,
    val bounds: ViewBounds,
    val size: ViewSize,
    val pages: List<Page>
)
