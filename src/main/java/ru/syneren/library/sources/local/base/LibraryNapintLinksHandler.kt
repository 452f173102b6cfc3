/*
 * Routes link URLs by protocol. Goto links become navigation locations, open links open an issue
 * through IssuesOpener, and buy, subscribe and http links go to a registered callback. Any other
 * protocol is parsed into a media link and passed to MediaLinksHandler. Each handle call launches
 * a coroutine on workContext, where the DAO lookups run, and navigation events are launched again
 * on displayContext before they reach the callback.
 */
package ru.syneren.library.sources.local.base

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.syneren.interactive.IssuesOpener
import ru.syneren.interactive.link.GotoLocation
import ru.syneren.interactive.link.LibraryLocation
import ru.syneren.interactive.link.MagazineLocation
import ru.syneren.interactive.link.NapintLinksHandler
import ru.syneren.interactive.link.PreviewLocation
import ru.syneren.interactive.link.WebsiteLocation
import ru.syneren.library.links.MediaLinksHandler
import ru.syneren.library.links.MediaLinksParser
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.log.KLogging
import ru.syneren.napint.common.resources.LinkUrl

class LibraryNapintLinksHandler(
    private val mediaLinksHandler: MediaLinksHandler,
    private val mediaLinksParser: MediaLinksParser,
    private val issuesOpener: IssuesOpener,
    private val magazinesDao: MagazinesDao,
    private val issuesDao: IssuesDao,
    private val articlesMetaDao: ArticlesMetaDao,
    private val workContext: CoroutineContext,
    private val displayContext: CoroutineContext
) : NapintLinksHandler {

    /**
     * Stays null until setCallback is called; every use goes through ?., so links that need the
     * callback are dropped until then.
     */
    private var callback: NapintLinksHandler.Callback? = null

    fun setCallback(callback: NapintLinksHandler.Callback) {
        this.callback = callback
    }

    /**
     * Returns at once. The launched Job is discarded by let, so the caller cannot await or cancel
     * the handling.
     */
    override fun handle(linkUrl: LinkUrl): Unit = GlobalScope.launch(workContext) {
        when (linkUrl.protocol) {
            "goto" -> gotoDo(linkUrl)
            "buy" -> callback?.onBuy(linkUrl.body)
            "subscribe" -> subscribe(linkUrl)
            "open" -> open(linkUrl)
            "http", "https" -> callback?.onHttp(linkUrl.source)
            else -> try {
                // Only this branch catches errors: an unparsable or unhandled link with an unknown
                // protocol is logged and otherwise ignored.
                val link = mediaLinksParser.fromLinkUrl(linkUrl)
                mediaLinksHandler.handle(link)
            } catch (e: Exception) {
                logger.error(e)
            }
        }
    }.let { }

    private fun open(url: LinkUrl) {
        // paths[1] is an issue id or title, paths[2] an optional page and paths[3] an optional
        // page index. A numeric value is tried as an id before a title.
        url.paths.getOrNull(1)?.let { issueIdOrTitle ->
            val issue = issueIdOrTitle.toLongOrNull()?.let {
                issuesDao.byId(it)
            } ?: issuesDao.byTitle(issueIdOrTitle)
            issue?.let {
                // The page is looked up by article id or title, and its index becomes
                // articleIndex; with no match, articleIndex is null.
                val page = url.paths.getOrNull(2)?.let { pageIdOrTitle ->
                    articlesMetaDao.byArticleIdOrTitle(pageIdOrTitle)
                }
                issuesOpener.open(
                    issueId = it.id,
                    issueProductId = it.productId,
                    articleIndex = page?.index,
                    pageIndex = try { url.paths.getOrNull(3)?.toDouble()?.toInt() } catch (e: Throwable) { null }
                )
            }
        }
    }

    private fun subscribe(url: LinkUrl) {
        // A first path of "list" shows the subscriptions list; anything else, including no path,
        // subscribes using the body.
        when (url.paths.getOrNull(0)) {
            "list" -> callback?.onListSubscriptions()
            else -> callback?.onSubscribe(url.body)
        }
    }

    private fun gotoDo(linkUrl: LinkUrl): Unit = with(linkUrl) {
        // An unknown or missing first path segment does nothing.
        when (paths.getOrNull(0)) {
            "magazine" -> gotoMagazine(linkUrl)
            "preview" ->  gotoPreview(linkUrl)
            "library" ->  onGoto(LibraryLocation())
            "website" ->  gotoWebsite(linkUrl)
        }
    }

    private fun gotoMagazine(linkUrl: LinkUrl): Unit = with(linkUrl) {
        val magazine = paths.getOrNull(1)?.let { magazineByIdOrTitle(it) }
        if (magazine != null) onGoto(MagazineLocation(magazine.id))
    }

    private fun gotoPreview(linkUrl: LinkUrl): Unit = with(linkUrl) {
        // With two segments the current magazine is used, so preview/5 means issue "5" of the
        // current magazine. With three, paths[1] names the magazine. Any other length does
        // nothing.
        val (magazine, issueIdOrTitle) = when(paths.size) {
            2 -> magazinesDao.current() to paths[1]
            3 -> magazineByIdOrTitle(paths[1]) to paths[2]
            else -> null to null
        }
        // The issue is tried by numeric id, then by title, then by product id within the magazine.
        // Only the last lookup is limited to magazine.id.
        if(magazine != null && issueIdOrTitle != null) {
            (issueIdOrTitle.toLongOrNull()
                ?.let { issuesDao.byId(it) }
                ?: issuesDao.byTitle(issueIdOrTitle)
                ?: issuesDao.byProductIdAndMagazineId(issueIdOrTitle, magazine.id))
                ?.let { issue ->
                    onGoto(PreviewLocation(magazine.id, issue.id))
                }
        }
    }

    /**
     * Numeric text is tried as an id first, for example "12" gives byId(12), and falls back to
     * byTitle("12") when that returns null.
     */
    private fun magazineByIdOrTitle(idOrTitle: String) =
        idOrTitle.toLongOrNull()?.let { magazinesDao.byId(it) }
            ?: magazinesDao.byTitle(idOrTitle)

    private fun gotoWebsite(linkUrl: LinkUrl) {
        // Only the href query parameter is used; a link without it does nothing.
        linkUrl.query["href"]?.let { onGoto(WebsiteLocation(it)) }
    }

    /**
     * The callback runs in its own coroutine on displayContext, apart from the work coroutine that
     * requested it.
     */
    private fun onGoto(gotoLocation: GotoLocation) = GlobalScope.launch(displayContext) {
        callback?.onGoto(gotoLocation)
    }.let { }

    companion object : KLogging()

}
