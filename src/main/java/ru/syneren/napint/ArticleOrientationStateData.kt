/*
 * Describes how an article is shown in one concrete orientation: its scroll and layout types,
 * bounds and asset bundles. Unlike the neighbouring data classes it is a plain class, so equality
 * is by reference.
 */
package ru.syneren.napint

import ru.syneren.napint.common.Bounds
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleAssetsBundleData
import ru.syneren.napint.common.article.ArticleLayoutType
import ru.syneren.napint.common.article.ArticleScrollType

class ArticleOrientationStateData(val orientation: ConcreteOrientation,
                                           val scrollType: ArticleScrollType,
                                           val layoutType: ArticleLayoutType,
                                           val bounds: Bounds,
                                           val assetsBundles: List<ArticleAssetsBundleData>)
