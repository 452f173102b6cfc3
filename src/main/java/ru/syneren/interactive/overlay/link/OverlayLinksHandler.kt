/*
 * Routes an overlay link to an action chosen by its resource location and protocol. Local-issue
 * navto links go to the article callbacks, and other local protocols go to the shared links
 * handler. System links go to the callback, and cloud http and https links go to openHttp. Any
 * exception thrown while routing is logged, not rethrown, so a bad link never reaches the caller.
 */
package ru.syneren.interactive.overlay.link

import ru.syneren.interactive.link.NapintLinksHandler
import ru.syneren.log.KLogging
import ru.syneren.napint.common.article.ArticleId
import ru.syneren.napint.common.article.ArticleScrollPosition
import ru.syneren.napint.common.resources.Link
import ru.syneren.napint.common.resources.LinkUrl
import ru.syneren.napint.common.resources.ResourceLocation

class OverlayLinksHandler(
    private val napintLinksHandler: NapintLinksHandler
) {
    /**
     * Null until setCallback is called, and every use goes through ?., so links handled before
     * that reach no callback and are dropped.
     */
    private var callback: Callback? = null

    companion object : KLogging()

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    internal fun handle(link: Link) {
        try {
            when (link.url.location) {
                ResourceLocation.LOCAL_ISSUE -> {
                    when (link.url.protocol) {
                        "navto" -> {
                            // A body of relative/next or relative/prev steps between articles. Any
                            // other body is read as an article id in paths[0], with an optional
                            // scroll position in the first fragment. For example, fragment "0.5"
                            // scrolls to 0.5, and no fragment scrolls to 0.
                            if (link.url.body == "relative/next") {
                                callback?.nextArticle()
                            } else if (link.url.body == "relative/prev") {
                                callback?.prevArticle()
                            } else {
                                val scrollArticlePosition: Float =
                                    if (link.url.fragments.isNotEmpty()) link.url.fragments[0].toFloat() else 0f
                                val articleId = ArticleId(link.url.paths[0])
                                callback?.goToArticle(
                                    articleId,
                                    ArticleScrollPosition(scrollArticlePosition)
                                )
                            }
                        }
                        else -> {
                            napintLinksHandler.handle(link.url)
                        }
                    }
                    return
                }
                // Only http and https fall through to the openHttp call after this when, while
                // other cloud protocols return here with no action.
                ResourceLocation.CLOUD -> {
                    when (link.url.protocol) {
                        "http", "https" -> {
                            // opened below via openHttp
                        }
                        else -> {
                            return
                        }
                    }
                }
                ResourceLocation.REMOTE_ISSUE, ResourceLocation.FILE_SYSTEM, ResourceLocation.RESOURCES, ResourceLocation.SOCKET -> {
                    // TODO: realize
                    TODO()
                }
                ResourceLocation.SYSTEM -> {
                    callback?.system(link.url)
                    return
                }
            }

            try {
                callback?.openHttp(
                    link.url,
                    link.openInApp,
                    link.requireNavigationConfirm
                )
            } catch (e: Throwable) {
                logger.error(e)

            }
        } catch (e: Throwable) {
            logger.error(e)
        }
    }

    interface Callback {
        fun nextArticle()

        fun prevArticle()

        fun goToArticle(articleId: ArticleId, articleScrollPosition: ArticleScrollPosition)

        fun openHttp(
            linkUrl: LinkUrl,
            openInApp: Boolean,
            requireNavigationConfirm: Boolean
        )

        fun system(url: LinkUrl)
    }
}
