/*
 * Models one interactive overlay and derives its visibility and display state from three flags set
 * by the host. Page loaded and appear give visible; entered and page loaded give displayed.
 * Changes go into the built-in attrs, whose notifications reach the registered callback tagged
 * with the overlay's id and type. Commands either toggle entered, notify the callback, or run a
 * matching internal executor, and an orientation change picks the bounds and assets for that
 * orientation.
 */
package ru.syneren.interactive.overlay

import ru.syneren.interactive.NapintContract.OverlayCommand
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.overlay.attr.OverlayAttr
import ru.syneren.interactive.overlay.attr.OverlayAttrCallback
import ru.syneren.interactive.overlay.attr.impl.DisplayOverlayAttr
import ru.syneren.interactive.overlay.attr.impl.VisibleOverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.internal_command.OverlayInternalCommandsExecutor
import ru.syneren.interactive.overlay.match.OverlayMatch
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.overlay.internal_command.OverlayInternalCommand

abstract class Overlay(
    val id: OverlayId,
    val type: OverlayType,
    val commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
    val assetsInfo: List<AssetInfo>,
    val bounds: Map<ConcreteOrientation, ViewBounds>,
    private val matches: Map<OverlayAttrId, List<OverlayMatch>>,
    private val internalCommandsExecutors: Map<OverlayCommandId, OverlayInternalCommandsExecutor>,
    protected val communicationService: OverlaysCommunicationService
) {

    /**
     * Null until setCallback is called, so attr changes and load notifications before then are
     * dropped.
     */
    private var callback: OverlayCallback? = null

    var stateTransitionDuration: Long = 0L
        internal set

    /**
     * Declared before init so that addAttr hands each attr a non-null callback.
     */
    private val attrCallback = object : OverlayAttrCallback {
        override fun onOverlayAttrChanged(attrId: OverlayAttrId, value: Any) {
            callback?.onOverlayAttrChange(
                id,
                type,
                attrId,
                value
            )
        }
    }

    /**
     * Keyed by attr id; adding an attr whose id is already present replaces the earlier one.
     */
    internal val attrs = mutableMapOf<OverlayAttrId, OverlayAttr<*>>()

    internal var currentBounds: ViewBounds? = null
        private set
    var currentOrientation: ConcreteOrientation? = null
        private set
    /**
     * All flags start false, so an overlay is neither visible nor displayed until its page loads
     * and it appears or is entered.
     */
    private var isAppear = false
    private var isEntered = false
        private set
    private var isPageLoaded = false
    private var isDisplayed = false

    val displayAttr = DisplayOverlayAttr(id, communicationService)
    val visibleAttr = VisibleOverlayAttr(id, communicationService)

    var currAssetInfos: List<AssetInfo> = emptyList()
        private set

    init {
        addAttr(displayAttr)
        addAttr(visibleAttr)
    }

    /**
     * True when the orientation is LAND or PORT and bounds has an entry for it.
     */
    fun has(orientation: ConcreteOrientation): Boolean {
        return orientation == ConcreteOrientation.LAND && bounds.containsKey(ConcreteOrientation.LAND)
                || orientation == ConcreteOrientation.PORT && bounds.containsKey(ConcreteOrientation.PORT)
    }

    internal fun setCallback(callback: OverlayCallback) {
        this.callback = callback
    }

    internal fun addAttr(
        attr: OverlayAttr<*>
    ) {
        attr.apply {
            this.setCallback(this@Overlay.attrCallback)
            attrs[this.id] = this
        }
    }

    /**
     * currentBounds becomes null when bounds has no entry for the orientation, and currAssetInfos
     * empty when no asset matches.
     */
    internal open fun onOrientationChange(orientation: ConcreteOrientation) {
        this.currentOrientation = orientation

        this.currentBounds = this.bounds[orientation]
        this.currAssetInfos = assetsInfo.filter { it.orientation == orientation }
    }

    /**
     * Page loading feeds both derived states, so both are recomputed.
     */
    internal fun onPageLoadedChange(loaded: Boolean) {
        this.isPageLoaded = loaded
        updateDisplayed()
        updateVisible()
    }

    internal open fun onAppearChange(appear: Boolean) {
        this.isAppear = appear
        updateVisible()
    }

    /**
     * Compares against the attr's current value, so set runs only on a real change; e.g. loaded
     * with appear false stays false, and appear true then sets true.
     */
    private fun updateVisible() {
        val wouldBeVisible = isPageLoaded && isAppear
        if (visibleAttr.value != wouldBeVisible) {
            onVisibleChange(wouldBeVisible)
        }
    }

    /**
     * The flag is updated after onDisplayedChanged, so an override still sees the old isDisplayed
     * field while its parameter holds the new value.
     */
    private fun updateDisplayed() {
        val wouldBeDisplayed = isEntered && isPageLoaded
        if (wouldBeDisplayed != isDisplayed) {
            onDisplayedChanged(wouldBeDisplayed)
            isDisplayed = wouldBeDisplayed
        }
    }

    /**
     * The ENTER or EXIT executor runs before displayAttr is set, and a missing executor is
     * skipped.
     */
    internal open fun onDisplayedChanged(isDisplayed: Boolean) {
        if (isDisplayed) {
            internalCommandsExecutors[OverlayCommandId.ENTER]?.execute()
        } else {
            internalCommandsExecutors[OverlayCommandId.EXIT]?.execute()
        }
        displayAttr.set(isDisplayed)
    }

    private fun onVisibleChange(visible: Boolean) {
        this.visibleAttr.set(visible)
    }

    private fun onEnteredChange(isEntered: Boolean) {
        this.isEntered = isEntered
        updateDisplayed()
    }

    internal open fun executeInternalCommand(command: OverlayInternalCommand) {}

    /**
     * Enter and Exit only change isEntered, so display also waits for the page to load; other
     * command ids without an executor are ignored.
     */
    internal open fun executeCommand(command: OverlayCommand) {
        when (command) {
            is OverlayCommand.Enter -> onEnteredChange(true)
            is OverlayCommand.Exit -> onEnteredChange(false)
            is OverlayCommand.DidLoad -> callback?.onOverlayDidLoad(id)
            is OverlayCommand.WillUnload -> callback?.onOverlayWillUnload(id)
            else -> internalCommandsExecutors[command.overlayCommandId]?.execute()
        }
    }

    override fun toString(): String {
        return "Overlay-$type@${id.value}"
    }
}
