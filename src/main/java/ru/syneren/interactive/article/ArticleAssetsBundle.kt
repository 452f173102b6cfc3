/*
 * Groups one orientation's assets, keyed by their role, into a single value.
 */
package ru.syneren.interactive.article

import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleAssetRole

class ArticleAssetsBundle(
    val orientation: ConcreteOrientation,
    val assets: Map<ArticleAssetRole, AssetInfo>
)
