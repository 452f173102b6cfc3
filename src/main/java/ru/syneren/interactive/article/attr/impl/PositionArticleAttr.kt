/*
 * Declares the scroll-position article attribute, keyed by ArticleAttrId.SCROLL_POSITION, which
 * starts at ArticleScrollPosition(0.0F) instead of null.
 */
package ru.syneren.interactive.article.attr.impl

import ru.syneren.interactive.article.attr.ArticleAttr
import ru.syneren.napint.common.article.ArticleAttrId
import ru.syneren.napint.common.article.ArticleScrollPosition

class PositionArticleAttr: ArticleAttr<ArticleScrollPosition>(ArticleAttrId.SCROLL_POSITION, ArticleScrollPosition(0.0F))
