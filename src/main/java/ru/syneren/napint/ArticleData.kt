/*
 * Value holder for one article: id, target dimensions, and optional per-orientation states and
 * overlays; both collections are nullable, so callers must handle null separately from empty.
 */
package ru.syneren.napint

import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleId
import ru.syneren.napint.common.article.ArticleTargetDimensions

data class ArticleData(val articleId: ArticleId,
                                val targetDimensions: ArticleTargetDimensions,
                                val orientationStates: Map<ConcreteOrientation, ArticleOrientationStateData>?,
                                val overlays: List<OverlayData>?)
