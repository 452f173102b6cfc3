/*
 * Defines the surface a host uses to drive an interactive article: commands to the article or to
 * one overlay, listeners for attribute changes on the article, a page or an overlay, and a
 * callback for overlay links. Each command subtype fixes its ArticleCommandId or OverlayCommandId
 * through the private base constructor, so the id always matches the class. Only subclasses
 * declared inside each sealed class can exist. Listener methods are generic in the value type T,
 * and nothing in the contract ties T to the attribute id.
 */
package ru.syneren.interactive

import ru.syneren.interactive.overlay.command.EventType
import ru.syneren.interactive.overlay.link.OverlayLinksHandler
import ru.syneren.interactive.page.attr.PageAttrId
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleAttrId
import ru.syneren.napint.common.article.ArticleCommandId
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.command.OverlayCommandId

interface NapintContract {

    /**
     * Each subclass pins one ArticleCommandId and adds the payload that command needs, such as a
     * scroll offset or an orientation.
     */
    sealed class ArticleCommand private constructor(val articleCommandId: ArticleCommandId) {
        class SetOrientation(val orientation: ConcreteOrientation) : ArticleCommand(ArticleCommandId.CHANGE_ORIENTATION)
        class HorScroll(val scroll: Int) : ArticleCommand(ArticleCommandId.HOR_SCROLL)
        class VerScroll(val scroll: Int) : ArticleCommand(ArticleCommandId.VER_SCROLL)
        /**
         * Enter and Exit carry no payload, but as plain classes they still need a new instance for
         * each use.
         */
        class Enter : ArticleCommand(ArticleCommandId.ENTER)
        class Exit : ArticleCommand(ArticleCommandId.EXIT)
        /**
         * The load and unload notices name one page asset by both orientation and page index.
         */
        class ContentAssetDidLoad(val orientation: ConcreteOrientation, val pageIndex: Int) : ArticleCommand(ArticleCommandId.DID_LOAD)
        class ContentAssetWillUnload(val orientation: ConcreteOrientation, val pageIndex: Int) : ArticleCommand(ArticleCommandId.WILL_UNLOAD)
    }

    /**
     * Commands for a single overlay; the overlay itself is named separately in
     * executeOverlayCommand, not inside the command.
     */
    sealed class OverlayCommand private constructor(val overlayCommandId: OverlayCommandId) {
        class Click: OverlayCommand(OverlayCommandId.CLICK)
        class DoubleClick: OverlayCommand(OverlayCommandId.DOUBLE_CLICK)
        /**
         * Swipes carry only a direction flag along their axis, while the scroll commands below
         * carry an Int delta and an EventType.
         */
        class HorSwipe(val positiveDirection: Boolean): OverlayCommand(OverlayCommandId.HOR_SWIPE)
        class VerSwipe(val positiveDirection: Boolean): OverlayCommand(OverlayCommandId.VER_SWIPE)
        /**
         * delta is the scroll amount and type is the EventType given with it.
         */
        class HorScroll(val delta: Int, val type: EventType): OverlayCommand(OverlayCommandId.HOR_SCROLL)
        class VerScroll(val delta: Int, val type: EventType): OverlayCommand(OverlayCommandId.VER_SCROLL)
        /**
         * These four carry no data; only their OverlayCommandId tells them apart.
         */
        class Enter: OverlayCommand(OverlayCommandId.ENTER)
        class Exit: OverlayCommand(OverlayCommandId.EXIT)
        class DidLoad: OverlayCommand(OverlayCommandId.DID_LOAD)
        class WillUnload: OverlayCommand(OverlayCommandId.WILL_UNLOAD)
    }

    /**
     * Adds listener to change of the specified article attribute.
     */
    @JsName("addArticleAttrChangeListener")
    fun <T: Any> addArticleAttrChangeListener(attrId: ArticleAttrId, listener: (attrId: ArticleAttrId, value: T)->Unit)

    /**
     * Adds listener to change of the specified page attribute.
     */
    @JsName("addPageAttrChangeListener")
    fun <T: Any> addPageAttrChangeListener(pageIndex: Int, attrId: PageAttrId, listener: (pageIndex: Int, attrId: PageAttrId, value: T)->Unit)

    /**
     * Adds listener to change of the specified overlay attribute.
     */
    @JsName("addOverlayAttrChangeListener")
    fun <T: Any> addOverlayAttrChangeListener(overlayId: OverlayId, attrId: OverlayAttrId, listener: (overlayId: OverlayId, attrId: OverlayAttrId, value: T)->Unit)

    /**
     * Executes specified article command.
     */
    @JsName("executeArticleCommand")
    fun executeArticleCommand(command: ArticleCommand)

    /**
     * Executes specified overlay command.
     */
    @JsName("executeOverlayCommand")
    fun executeOverlayCommand(overlayId: OverlayId, command: OverlayCommand)

    /**
     * Sets overlay links handler callback.
     */
    @JsName("setOverlayLinksHandlerCallback")
    fun setOverlayLinksHandlerCallback(linksHandlerCallback: OverlayLinksHandler.Callback)

}
