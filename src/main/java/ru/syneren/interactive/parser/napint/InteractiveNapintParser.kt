/*
 * Builds an Article from parsed article data for given landscape and portrait target sizes. Scale
 * coefficients are derived first, and the real article size for each orientation is computed from
 * the target dimensions. One communication service and one links handler are created per parse and
 * shared by all overlays and the Article. Overlays are converted once, and the same list is used
 * to fill the pages of every orientation state.
 */
package ru.syneren.interactive.parser.napint

import ru.syneren.delayed_task.DelayedTasksScheduler
import ru.syneren.interactive.article.Article
import ru.syneren.interactive.article.ArticleOrientationState
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.bounds.applyCof
import ru.syneren.interactive.link.NapintLinksHandler
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.link.OverlayLinksHandler
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.napint.ArticleData
import ru.syneren.napint.ArticleOrientationStateData
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.ScaleCof

class InteractiveNapintParser(
    private val scheduler: DelayedTasksScheduler,
    private val mediaManager: MediaManager,
    private val napintLinksHandler: NapintLinksHandler
) {

    /**
     * Carries the name "parse" in a JsName annotation kept at runtime.
     */
    @JsName("parse")
    fun parse(
        input: ArticleData,
        mediaResourcesRootPath: String,
        landRequiredSize: ViewSize,
        portRequiredSize: ViewSize
    ): Article {
        return toArticle(input, mediaResourcesRootPath, landRequiredSize, portRequiredSize)
    }

    private fun toArticle(
        articleData: ArticleData,
        mediaResourcesRootPath: String,
        landRequiredSize: ViewSize,
        portRequiredSize: ViewSize
    ): Article {
        // Coefficients come from the required sizes measured against the article's target
        // dimensions; scaleCof.land and scaleCof.port are used below.
        val scaleCof = createScaleCof(
            landRequiredSize = landRequiredSize,
            portRequiredSize = portRequiredSize,
            articleTargetDimensions = articleData.targetDimensions
        )

        // Created once per parse and handed to every overlay and to the Article, so they share
        // this instance.
        val communicationService = OverlaysCommunicationService()

        val linksHandler = OverlayLinksHandler(napintLinksHandler)

        // Landscape puts the wide dimension on x: with wide 2048 and narrow 1536 the unscaled size
        // is 2048 by 1536, and each side then goes through applyCof with the land coefficient.
        val realLandSize = ViewSize(
            applyCof(articleData.targetDimensions.wide, scaleCof.land),
            applyCof(articleData.targetDimensions.narrow, scaleCof.land)
        )
        // Portrait swaps the axes, giving 1536 by 2048 for the same dimensions, scaled by the port
        // coefficient.
        val realPortSize = ViewSize(
            applyCof(articleData.targetDimensions.narrow, scaleCof.port),
            applyCof(articleData.targetDimensions.wide, scaleCof.port)
        )
        // Converted once and reused for every orientation; when the data has no overlays the list
        // is empty, so all pages get no overlays.
        val overlays = articleData.overlays?.toOverlays(
            scaleCof = scaleCof,
            communicationService = communicationService,
            linksHandler = linksHandler,
            scheduler = scheduler,
            mediaManager = mediaManager
        ) ?: emptyList()

        return Article(
            id = articleData.articleId,
            orientationStates = articleData
                .orientationStates?.toOverlayOrientationStates(
                    scaleCof,
                    realLandSize, realPortSize,
                    overlays
                ) ?: emptyMap(),
            overlays = overlays,
            mediaResourcesRootPath = mediaResourcesRootPath,
            mediaManager = mediaManager,
            overlayLinksHandler = linksHandler,
            overlaysCommunicationService = communicationService
        )
    }

    private fun Map<ConcreteOrientation, ArticleOrientationStateData>.toOverlayOrientationStates(
        scaleCof: ScaleCof,
        landSize: ViewSize,
        portSize: ViewSize,
        overlays: List<Overlay>
    ): Map<ConcreteOrientation, ArticleOrientationState> {
        // Each map key picks the matching article size; the when has no else branch, so adding an
        // orientation value requires a new branch here.
        return mapValues { (orientation, orientationState) ->
            val requiredSize: ViewSize = when (orientation) {
                ConcreteOrientation.LAND -> landSize
                ConcreteOrientation.PORT -> portSize
            }
            orientationState.toArticleOrientationState(scaleCof, requiredSize, overlays)
        }
    }

    /**
     * The state's orientation is taken from the data object itself, not from the map key that
     * chose its size.
     */
    private fun ArticleOrientationStateData.toArticleOrientationState(
        scaleCof: ScaleCof,
        size: ViewSize,
        overlays: List<Overlay>
    ): ArticleOrientationState {
        // size is the whole scaled article size for the orientation, not the size of one
        // page's asset.
        return ArticleOrientationState(
            orientation = orientation,
            scrollType = scrollType,
            layoutType = layoutType,
            bounds = bounds.toViewBounds(orientation, scaleCof),
            size = size,
            pages = assetsBundles.toPages(
                scaleCof,
                orientation,
                overlays,
                scrollType, layoutType
            )
        )
    }
}
