/*
 * Adapts one Article to NapintContract. Commands and the links callback go straight to the
 * article, while attribute changes come back through a callback registered at construction and fan
 * out to listeners. Listeners live in three maps keyed by the attribute, by page index and
 * attribute, or by overlay and attribute. Each key keeps its listeners in the order they were
 * added. A change with no listeners for its key is dropped. Values pass through as Any, and
 * nothing here checks them against the T a listener was added with.
 */
package ru.syneren.interactive

import ru.syneren.interactive.article.Article
import ru.syneren.interactive.article.ArticleCallback
import ru.syneren.interactive.overlay.link.OverlayLinksHandler
import ru.syneren.interactive.page.attr.PageAttrId
import ru.syneren.napint.common.article.ArticleAttrId
import ru.syneren.napint.common.article.ArticleId
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId

/**
 * Simple Napint contract implementation.
 */
class SimpleNapintContract(private val article: Article): NapintContract {

    /**
     * Forwarder handed to the article; each override calls the matching internal dispatcher, and
     * the article change drops its ArticleId because this contract serves one article.
     */
    private val articleCallback = object : ArticleCallback {
        override fun onArticleAttrChange(id: ArticleId, attrId: ArticleAttrId, value: Any) {
            this@SimpleNapintContract.onArticleAttrChange(attrId, value)
        }

        override fun onPageAttrChanged(pageIndex: Int, attrId: PageAttrId, value: Any) {
            this@SimpleNapintContract.onPageAttrChange(pageIndex, attrId, value)
        }

        override fun onOverlayAttrChange(id: OverlayId, attrId: OverlayAttrId, value: Any) {
            this@SimpleNapintContract.onOverlayAttrChange(id, attrId, value)
        }
    }

    /**
     * Registers the forwarder once, so later attribute changes of the article reach the listener
     * maps.
     */
    init {
        article.setCallback(articleCallback)
    }

    /**
     * Example: two listeners added for one ArticleAttrId form a list of two, and both run on each
     * change of that id.
     */
    private val articleAttrChangeListeners = mutableMapOf<ArticleAttrId, MutableList<(attrId: ArticleAttrId, value: Any)->Unit>>()
    /**
     * Keys are pairs, so a listener for page 3 does not hear changes of the same attribute on page
     * 4.
     */
    private val pageAttrChangeListeners = mutableMapOf<Pair<Int, PageAttrId>, MutableList<(pageIndex: Int, attrId: PageAttrId, value: Any)->Unit>>()
    private val overlayAttrChangeListeners = mutableMapOf<Pair<OverlayId, OverlayAttrId>, MutableList<(overlayId: OverlayId, attrId: OverlayAttrId, value: Any)->Unit>>()

    override fun setOverlayLinksHandlerCallback(linksHandlerCallback: OverlayLinksHandler.Callback) {
        article.setOverlayLinksHandlerCallback(linksHandlerCallback)
    }

    /**
     * Creates the list for a new key on first use, then appends; adding the same lambda twice
     * makes it run twice.
     */
    override fun <T: Any> addArticleAttrChangeListener(attrId: ArticleAttrId, listener: (attrId: ArticleAttrId, value: T)->Unit) {
        if (attrId !in articleAttrChangeListeners) {
            articleAttrChangeListeners[attrId] = mutableListOf()
        }
        // The unchecked cast erases T to Any so lambdas of any T share one list.
        @Suppress("UNCHECKED_CAST")
        articleAttrChangeListeners[attrId]!!.add(listener as (attrId: ArticleAttrId, value: Any)->Unit)
    }

    override fun executeArticleCommand(command: NapintContract.ArticleCommand) {
        article.executeCommand(command)
    }

    /**
     * Runs the listeners for attrId in the order they were added; an id with no list does nothing.
     */
    internal fun onArticleAttrChange(attrId: ArticleAttrId, value: Any) {
        articleAttrChangeListeners[attrId]?.forEach { it(attrId, value) }
    }

    override fun <T: Any> addPageAttrChangeListener(pageIndex: Int, attrId: PageAttrId, listener: (pageIndex: Int, attrId: PageAttrId, value: T)->Unit) {
        val key = pageIndex to attrId
        if (key !in pageAttrChangeListeners) {
            pageAttrChangeListeners[key] = mutableListOf()
        }
        @Suppress("UNCHECKED_CAST")
        pageAttrChangeListeners[key]!!.add(listener as (pageIndex: Int, attrId: PageAttrId, value: Any)->Unit)
    }

    /**
     * Looks up the same pair key that registration built, so page index and attribute must both
     * match.
     */
    internal fun onPageAttrChange(pageIndex: Int, attrId: PageAttrId, value: Any) {
        pageAttrChangeListeners[pageIndex to attrId]?.forEach { it(pageIndex, attrId, value) }
    }

    override fun <T: Any> addOverlayAttrChangeListener(overlayId: OverlayId, attrId: OverlayAttrId, listener: (overlayId: OverlayId, attrId: OverlayAttrId, value: T)->Unit) {
        val key = overlayId to attrId
        if (key !in overlayAttrChangeListeners) {
            overlayAttrChangeListeners[key] = mutableListOf()
        }
        @Suppress("UNCHECKED_CAST")
        overlayAttrChangeListeners[key]!!.add(listener as (overlayId: OverlayId, attrId: OverlayAttrId, value: Any) -> Unit)
    }

    /**
     * Passed on with its overlay id unchanged; no listener state is touched here.
     */
    override fun executeOverlayCommand(overlayId: OverlayId, command: NapintContract.OverlayCommand) {
        article.executeOverlayCommand(overlayId, command)
    }

    /**
     * Runs only the listeners added for this exact overlay and attribute pair, in the order they
     * were added.
     */
    internal fun onOverlayAttrChange(id: OverlayId, attrId: OverlayAttrId, value: Any) {
        overlayAttrChangeListeners[id to attrId]?.forEach { it(id, attrId, value) }
    }

}
