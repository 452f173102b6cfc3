/*
 * Holds the per-orientation state map and the optional overlay list that FolioParser passes into
 * ArticleData.
 */
package ru.syneren.napint.parser.folio.content.stacks

import ru.syneren.napint.ArticleOrientationStateData
import ru.syneren.napint.OverlayData
import ru.syneren.napint.common.ConcreteOrientation

data class ContentStacks(val orientationsStates: Map<ConcreteOrientation, ArticleOrientationStateData>, val overlays: List<OverlayData>?)
