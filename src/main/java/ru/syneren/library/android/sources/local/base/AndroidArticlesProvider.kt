/*
 * Loads one interactive article of an issue. NapResourcesManager gives the napint file path and
 * the resources folder. The file is opened from app assets for single-issue apps and from disk
 * otherwise, then parsed first into a folio with an XML pull parser and then into an Article. The
 * interactive parser receives the scheduler, media manager and links handler, plus full-screen
 * sizes for both orientations so the article can be laid out either way. No state is kept between
 * calls; each load builds fresh parsers.
 */
package ru.syneren.library.android.sources.local.base

import android.content.Context
import android.util.Xml
import java.io.FileInputStream
import ru.syneren.delayed_task.DelayedTasksScheduler
import ru.syneren.interactive.article.Article
import ru.syneren.interactive.link.NapintLinksHandler
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.parser.napint.InteractiveNapintParser
import ru.syneren.library.sources.local.base.ArticlesProvider
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.sources.resources.base.ScreenSizeProvider
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.parser.folio.FolioParser

class AndroidArticlesProvider constructor(private val issueId: Long,
                                          private val fromBookmarks: Boolean,
                                          private val screenSizeProvider: ScreenSizeProvider,
                                          private val napResourcesManager: NapResourcesManager,
                                          private val mediaManager: MediaManager,
                                          private val delayedTasksScheduler: DelayedTasksScheduler,
                                          private val applicationInfo: ApplicationInfo,
                                          private val napintLinksHandler: NapintLinksHandler,
                                          private val context: Context): ArticlesProvider {
    override suspend fun load(articleMetaId: Long): Article? {
        val napintFilePath = napResourcesManager.napintFilePath(articleMetaId, issueId, fromBookmarks)
        val resourcesFolderPath = napResourcesManager.resourcesDirPath(articleMetaId, issueId, fromBookmarks)
        // In single-issue mode the path is resolved against the assets folder instead of the file
        // system.
        val inputStream = if (applicationInfo.isSingleIssue)
            context.assets.open(napintFilePath) else
            FileInputStream(napintFilePath)
        val parser = Xml.newPullParser()
        val folioParser = FolioParser()
        // use closes the stream once the folio is built, even if parsing throws; the later parse
        // step works on the folio, not the stream.
        val folio = inputStream.use {
            // A null encoding lets the pull parser detect it from the XML itself.
            parser.setInput(it, null)
            folioParser.parse(parser)
        }
        val napintParser = InteractiveNapintParser(scheduler = delayedTasksScheduler,
                mediaManager = mediaManager,
                napintLinksHandler = napintLinksHandler)
        // Both orientations are measured as full-screen, whatever the current orientation is.
        val contextLand = screenSizeProvider.size(orientation = ConcreteOrientation.LAND, isFullscreen = true)
        val contextPort = screenSizeProvider.size(orientation = ConcreteOrientation.PORT, isFullscreen = true)
        val article = napintParser.parse(input = folio, mediaResourcesRootPath = resourcesFolderPath, portRequiredSize = contextPort, landRequiredSize = contextLand)

        return article
    }
}
