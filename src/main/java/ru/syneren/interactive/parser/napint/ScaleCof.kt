/*
 * Computes landscape and portrait scale factors that fit the article's target dimensions into the
 * required view sizes. Portrait swaps which side is wide or narrow, and each orientation takes the
 * smaller axis ratio.
 */
package ru.syneren.interactive.parser.napint

import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.napint.common.ScaleCof
import ru.syneren.napint.common.article.ArticleTargetDimensions

fun createScaleCof(landRequiredSize: ViewSize, portRequiredSize: ViewSize, articleTargetDimensions: ArticleTargetDimensions) : ScaleCof {
    val minValue = {a: Float, b: Float -> if (a < b) a else b}
    // With a landscape size of 1920x1080, wide 1024 and narrow 768, the ratios are 1.875 and about
    // 1.406, so the landscape factor is about 1.406.
    return ScaleCof(minValue(
            landRequiredSize.width/articleTargetDimensions.wide.toFloat(),
            landRequiredSize.height/articleTargetDimensions.narrow.toFloat()),
            minValue(
                    portRequiredSize.width/articleTargetDimensions.narrow.toFloat(),
                    portRequiredSize.height/articleTargetDimensions.wide.toFloat()))
}
