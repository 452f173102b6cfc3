/*
 * Checks how OverlayLinksHandler routes each parsed link: navto links become the callback's
 * article moves, buy links go to the NapintLinksHandler, http(s) links go to openHttp with the
 * link's two flags, and other schemes go to system. Both collaborators are fakes that append a
 * line to calls, so each test reads the order and the arguments of the routing as one list of
 * strings.
 */
package ru.syneren.interactive.overlay.link

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.syneren.interactive.link.NapintLinksHandler
import ru.syneren.napint.LinkUrlParser
import ru.syneren.napint.common.article.ArticleId
import ru.syneren.napint.common.article.ArticleScrollPosition
import ru.syneren.napint.common.resources.Link
import ru.syneren.napint.common.resources.LinkUrl

class OverlayLinksHandlerTest {

    /**
     * Every call the fakes receive, in order; JUnit makes a new test instance for each test, so
     * each test starts from an empty list.
     */
    private val calls = mutableListOf<String>()

    private val handler = OverlayLinksHandler(object : NapintLinksHandler {
        override fun handle(linkUrl: LinkUrl) { calls += "napint ${linkUrl.source}" }
    }).apply {
        setCallback(object : OverlayLinksHandler.Callback {
            override fun nextArticle() { calls += "next" }
            override fun prevArticle() { calls += "prev" }
            override fun goToArticle(articleId: ArticleId, articleScrollPosition: ArticleScrollPosition) {
                calls += "article ${articleId.value} ${articleScrollPosition.value}"
            }
            override fun openHttp(linkUrl: LinkUrl, openInApp: Boolean, requireNavigationConfirm: Boolean) {
                calls += "http ${linkUrl.source} $openInApp $requireNavigationConfirm"
            }
            override fun system(url: LinkUrl) { calls += "system ${url.source}" }
        })
    }

    /**
     * Builds a Link from the parsed URL, with both flags false unless given, so only the http case
     * passes them on.
     */
    private fun open(url: String, openInApp: Boolean = false, confirm: Boolean = false) =
        handler.handle(Link(LinkUrlParser().parse(url), openInApp, confirm))

    @Test
    fun navtoLinksMoveInsideTheIssue() {
        open("navto://relative/next")
        open("navto://relative/prev")
        open("navto://article_10102#0.5")
        open("navto://article_10101")
        // a fragment that is no number: the link is dropped, nothing moves
        open("navto://article_10101#top")
        // The link without a fragment lands at 0.0, and the #top link adds no entry, so five opens
        // leave four entries.
        assertEquals(listOf("next", "prev", "article article_10102 0.5", "article article_10101 0.0"), calls)
    }

    @Test
    fun otherLinksGoToTheLibraryTheBrowserOrTheSystem() {
        open("buy://harbour.issue.102")
        open("https://example.test/boats", openInApp = true, confirm = true)
        open("mailto:editor@example.test")
        // Each entry carries the link's source text unchanged, so the whole URL reaches the
        // library, the browser or the system.
        assertEquals(listOf(
            "napint buy://harbour.issue.102",
            "http https://example.test/boats true true",
            "system mailto:editor@example.test"
        ), calls)
    }
}
