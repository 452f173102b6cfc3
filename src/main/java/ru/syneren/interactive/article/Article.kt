/*
 * Drives one article's overlays through orientation changes, entering, exiting and scrolling, and
 * relays attribute changes from its attributes, pages and overlays to a single ArticleCallback.
 * SetOrientation must come first: it fixes currState and the overlays that have bounds for that
 * orientation, which Enter and the scroll commands then read. Enter marks the article entered and
 * enters the overlays visible at the stored scroll offset. Scroll commands on the matching axis
 * then update the position attribute and call updateEntered, so currEnteredOverlays holds exactly
 * the overlays entered and not yet exited. Exit sends Exit to all of them and empties the set.
 */
package ru.syneren.interactive.article

import ru.syneren.interactive.NapintContract.ArticleCommand
import ru.syneren.interactive.NapintContract.OverlayCommand
import ru.syneren.interactive.article.attr.ArticleAttrCallback
import ru.syneren.interactive.article.attr.impl.OrientationArticleAttr
import ru.syneren.interactive.article.attr.impl.PositionArticleAttr
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.OverlayCallback
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.link.OverlayLinksHandler
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.page.PageCallback
import ru.syneren.interactive.page.attr.PageAttrId
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleAttrId
import ru.syneren.napint.common.article.ArticleId
import ru.syneren.napint.common.article.ArticleLayoutType
import ru.syneren.napint.common.article.ArticleScrollPosition
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType

class Article constructor(
    val id: ArticleId,
    val orientationStates: Map<ConcreteOrientation, ArticleOrientationState>,
    val overlays: List<Overlay>,
    private val mediaResourcesRootPath: String,
    private val mediaManager: MediaManager,
    private val overlayLinksHandler: OverlayLinksHandler,
    private val overlaysCommunicationService: OverlaysCommunicationService
)
{

    /**
     * Stays null until setCallback, so changes raised before then are dropped by the safe calls
     * below.
     */
    private var callback: ArticleCallback? = null
    private var currHorScroll = 0
    private var currVerScroll = 0
    /**
     * Set by Enter and cleared by Exit; scroll commands return early while it is false, so offsets
     * are not stored and overlays are not entered before Enter.
     */
    private var isEntered = false
    /**
     * Null until the first SetOrientation; with a null state, currOverlaysInBounds returns no
     * overlays and scroll commands return early.
     */
    var currState: ArticleOrientationState? = null 


    private val attrCallback = object: ArticleAttrCallback {
        override fun onArticleAttrChanged(articleAttrId: ArticleAttrId, value: Any) {
            callback?.onArticleAttrChange(id, articleAttrId, value)
        }
    }

    private val pageCallback = object: PageCallback {
        override fun onPageAttrChanged(pageIndex: Int, attrId: PageAttrId, value: Any) {
            callback?.onPageAttrChanged(pageIndex, attrId, value)
        }

        override fun onPageLoadedChange(loaded: Boolean, pageIndex: Int, orientation: ConcreteOrientation) {

        }
    }

    private val overlayCallback = object: OverlayCallback {
        override fun onOverlayAttrChange(id: OverlayId, type:OverlayType, attrId: OverlayAttrId, value: Any) {
            callback?.onOverlayAttrChange(id, attrId, value)    
        }
        
        // Every page of every orientation state hears about each overlay load or unload, not only
        // the pages of the current orientation.
        override fun onOverlayDidLoad(id: OverlayId) {
            orientationStates.values.forEach { it.pages.forEach { it.onOverlayDidLoad(id) } }
        }

        override fun onOverlayWillUnload(id: OverlayId) {
            orientationStates.values.forEach { it.pages.forEach { it.onOverlayWillUnload(id) }  }
        }
    }

    val orientationAttr = OrientationArticleAttr().also { it.setCallback(attrCallback) }
    val positionAttr = PositionArticleAttr().also { it.setCallback(attrCallback) }

    /**
     * Overlays that have bounds for the current orientation; empty until SetOrientation.
     */
    private var currOverlays : List<Overlay>
    /**
     * Overlays that received Enter and have not yet received Exit; a set, so adding an overlay
     * twice keeps one entry.
     */
    private val currEnteredOverlays : MutableSet<Overlay>

    init{
        overlaysCommunicationService.setOverlayCallback(overlayCallback)
        
        currOverlays = emptyList()
        currEnteredOverlays = mutableSetOf()
        
        orientationStates.values.forEach { it.pages.forEach { it.setCallback(pageCallback)  } }
    }

    internal fun setCallback(callback: ArticleCallback) {
        this.callback = callback
    }

    internal fun setOverlayLinksHandlerCallback(linksHandlerCallback: OverlayLinksHandler.Callback) {
        overlayLinksHandler.setCallback(linksHandlerCallback)
    }

    internal fun executeCommand(command: ArticleCommand) {
        when (command) {
            is ArticleCommand.SetOrientation -> {
                overlays.forEach {overlay ->
                    overlay.onOrientationChange(command.orientation)
                    // An overlay appears only when it has bounds for the new orientation.
                    overlay.onAppearChange(overlay.bounds.containsKey(command.orientation))
                }
                
                currOverlays = overlays.filter { it.bounds.containsKey(command.orientation) }
                // Throws if no state exists for the orientation.
                currState = orientationStates[command.orientation]!!
                
                // Set after currOverlays and currState, because the in-bounds helpers read this
                // value to pick each overlay's bounds.
                orientationAttr.set(command.orientation)
            }
            
            is ArticleCommand.Enter -> {
                mediaManager.setMediaResourcesRootPath(mediaResourcesRootPath)
                // If no orientation has been set yet this list is empty, yet isEntered still
                // becomes true below.
                val inBounds = currOverlaysInBounds()
                inBounds.forEach {
                    it.executeCommand(OverlayCommand.Enter())
                }
                currEnteredOverlays.addAll(inBounds)
                isEntered = true
            }

            is ArticleCommand.Exit -> {
                // Exits every entered overlay, whatever its current bounds.
                currEnteredOverlays.forEach {
                    it.executeCommand(OverlayCommand.Exit())
                }
                currEnteredOverlays.clear()
                isEntered = false
            }

            is ArticleCommand.HorScroll-> {
                if (!isEntered) return
                if (currState?.layoutType != ArticleLayoutType.HOR) return
                
                // Position is the offset as a fraction of the state's bounds width, e.g. scroll
                // 500 over width 2000 gives 0.25; the visibility check below uses size width
                // instead.
                val f = command.scroll.toFloat() / currState!!.bounds.width
                positionAttr.set(ArticleScrollPosition(f))
                currHorScroll = command.scroll

                updateEntered(currHorOverlaysInBounds())
            }

            is ArticleCommand.VerScroll -> {
                if (!isEntered) return
                if (currState?.layoutType != ArticleLayoutType.VER) return

                val f = command.scroll.toFloat() / currState!!.bounds.height
                positionAttr.set(ArticleScrollPosition(f))
                currVerScroll = command.scroll
                
                updateEntered(currVerOverlaysInBounds())
            }
            is ArticleCommand.ContentAssetDidLoad -> {
                // Throws if the orientation has no state or the page index is out of range.
                orientationStates[command.orientation]!!.pages[command.pageIndex].onContentAssetLoadedChange(true)
            }
            is ArticleCommand.ContentAssetWillUnload -> {
                orientationStates[command.orientation]!!.pages[command.pageIndex].onContentAssetLoadedChange(false)
            }
        }
    }

    // Exits overlays that left the visible area and enters those that came into it
    private fun updateEntered(actualOverlays: List<Overlay>) {
        // Exits are collected first and sent before any Enter; collecting them into a list avoids
        // changing the set while iterating it. Example: entered {A, B} with actual [B, C] sends
        // Exit to A, then Enter to C, leaving {B, C}.
        val exited = mutableListOf<Overlay>()
        currEnteredOverlays.forEach {
            if (!actualOverlays.contains(it)) {
                exited.add(it)
            }
        }
        exited.forEach {
            it.executeCommand(OverlayCommand.Exit())
        }
        currEnteredOverlays.removeAll(exited)
        
        val entered = mutableListOf<Overlay>()
        actualOverlays.forEach {
            if (!currEnteredOverlays.contains(it)) {
                entered.add(it)
            }
        }
        
        entered.forEach {
            it.executeCommand(OverlayCommand.Enter())
        }
        currEnteredOverlays.addAll(entered)
    }

    /**
     * Picks the axis from the layout type; a null state or any other layout gives no overlays.
     */
    private fun currOverlaysInBounds(): List<Overlay> {
        return when(currState?.layoutType){
            ArticleLayoutType.HOR -> currHorOverlaysInBounds()
            ArticleLayoutType.VER -> currVerOverlaysInBounds()
            else -> emptyList()
        }
    }
    
    private fun currHorOverlaysInBounds(): List<Overlay> {
        // The bounds lookup relies on currOverlays holding only overlays with bounds for the
        // orientation stored in orientationAttr; the check passes the current horizontal offset
        // and the state's size width.
        return currOverlays.filter { overlay ->
            val bounds = overlay.bounds[orientationAttr.value!!]!!
            bounds.intersectsHor(currHorScroll, currState!!.size.width)
        }
    }
    
    private fun currVerOverlaysInBounds(): List<Overlay> {
        return currOverlays.filter { overlay ->
            val bounds = overlay.bounds[orientationAttr.value!!]!!
            bounds.intersectsVer(currVerScroll, currState!!.size.height)
        }
    }


    /**
     * Routes the command through the communication service by overlay id.
     */
    internal fun executeOverlayCommand(overlayId: OverlayId, command: OverlayCommand) {
        overlaysCommunicationService.executeCommand(overlayId, command)
    }
}
