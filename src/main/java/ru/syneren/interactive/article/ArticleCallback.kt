/*
 * Listener Article reports to: article attribute changes tagged with the article id, overlay
 * attribute changes by overlay id, and page attribute changes by page index.
 */
package ru.syneren.interactive.article

import ru.syneren.interactive.page.attr.PageAttrId
import ru.syneren.napint.common.article.ArticleAttrId
import ru.syneren.napint.common.article.ArticleId
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

interface ArticleCallback {
    fun onArticleAttrChange(id: ArticleId, attrId: ArticleAttrId, value: Any)
    fun onOverlayAttrChange(id: OverlayId, attrId: OverlayAttrId, value: Any)
    fun onPageAttrChanged(pageIndex: Int, attrId: PageAttrId, value: Any)
}
