/*
 * Declares the contract for one article's view, which is added to the layout, exposes per-page
 * asset views, and takes an orientation state.
 */
package ru.syneren.interactive.view.article

import ru.syneren.interactive.article.ArticleOrientationState
import ru.syneren.napint.common.ConcreteOrientation

interface ArticleView<TAssetResource> {

    fun addInLayout()

    fun assetView(orientation: ConcreteOrientation, pageIndex: Int): ArticleAssetView<TAssetResource>?

    fun setOrientationState(state: ArticleOrientationState)
}
