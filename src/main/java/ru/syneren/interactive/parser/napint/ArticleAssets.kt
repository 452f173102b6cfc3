/*
 * Converts parsed asset bundle data into an ArticleAssetsBundle, copying the bundle orientation
 * and turning each asset into an AssetInfo scaled by the given coefficients.
 */
package ru.syneren.interactive.parser.napint

import ru.syneren.interactive.article.ArticleAssetsBundle
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.bounds.applyCof
import ru.syneren.napint.ArticleAssetData
import ru.syneren.napint.common.ScaleCof
import ru.syneren.napint.common.article.ArticleAssetRole
import ru.syneren.napint.common.article.ArticleAssetsBundleData

/**
 * Called once per bundle from toPages, so each page gets its own scaled bundle.
 */
fun ArticleAssetsBundleData.toArticleAssetsBundle(scaleCof: ScaleCof): ArticleAssetsBundle {
    return ArticleAssetsBundle(
        orientation = orientation,
        assets = assets.toArticleAssets(scaleCof)
    )
}

/**
 * mapValues keeps every role key, so the result has the same roles as the input, each value
 * converted on its own.
 */
private fun Map<ArticleAssetRole, ArticleAssetData>.toArticleAssets(scaleCof: ScaleCof): Map<ArticleAssetRole, AssetInfo> {
    return mapValues { (_, value) ->
        value.toArticleAsset(scaleCof)
    }
}

/**
 * Both sides scale by the coefficient for the asset's own orientation. The unscaled width and
 * height stay in originalWidth and originalHeight, and the tag is null.
 */
private fun ArticleAssetData.toArticleAsset(scaleCof: ScaleCof): AssetInfo {
    return AssetInfo(
        url = url,
        type = type,
        orientation = orientation,
        tag = null,
        originalWidth = width,
        originalHeight = height,
        size = ViewSize(
            width = applyCof(width, scaleCof.get(orientation)),
            height = applyCof(height, scaleCof.get(orientation))
        )
    )
}
