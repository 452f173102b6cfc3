/*
 * Receives an attribute's id and new value whenever ArticleAttr.set runs with a callback attached.
 */
package ru.syneren.interactive.article.attr

import ru.syneren.napint.common.article.ArticleAttrId

interface ArticleAttrCallback {
    fun onArticleAttrChanged(articleAttrId: ArticleAttrId, value: Any)
}
