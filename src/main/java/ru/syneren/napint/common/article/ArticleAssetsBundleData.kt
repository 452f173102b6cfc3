/*
 * Groups an article's assets for one concrete orientation, mapping each role to at most one
 * ArticleAssetData, so a role with no asset has no entry.
 */
package ru.syneren.napint.common.article

import ru.syneren.napint.ArticleAssetData
import ru.syneren.napint.common.ConcreteOrientation

data class ArticleAssetsBundleData(
    val orientation: ConcreteOrientation,
    val assets: Map<ArticleAssetRole, ArticleAssetData>
)
