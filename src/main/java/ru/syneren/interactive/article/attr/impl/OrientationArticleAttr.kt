/*
 * Declares the orientation article attribute, keyed by ArticleAttrId.ORIENTATION, which starts
 * with no value (null).
 */
package ru.syneren.interactive.article.attr.impl

import ru.syneren.interactive.article.attr.ArticleAttr
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleAttrId

class OrientationArticleAttr: ArticleAttr<ConcreteOrientation>(ArticleAttrId.ORIENTATION, null)
