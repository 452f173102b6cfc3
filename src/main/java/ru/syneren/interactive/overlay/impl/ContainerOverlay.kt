/*
 * Groups child overlays and decides which of them are shown. With per-orientation states, the
 * shown children are the ones listed in the current state's items; without states, they are the
 * children that have bounds for the current orientation. An orientation change selects the
 * OverlayStates for that orientation. State changes come back through a callback that republishes
 * the state name and progress as attributes and re-evaluates the children. Appear, display, swipe
 * and internal commands are passed down to the children or to the selected states, and a set
 * records which children were sent Enter so that Enter and Exit go out once per visit.
 */
package ru.syneren.interactive.overlay.impl

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.attr.impl.IsActiveOverlayAttr
import ru.syneren.interactive.overlay.attr.impl.PositionOverlayAttr
import ru.syneren.interactive.overlay.attr.impl.ProgressOverlayAttr
import ru.syneren.interactive.overlay.attr.impl.StateOverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.internal_command.OverlayInternalCommandsExecutor
import ru.syneren.interactive.overlay.match.OverlayMatch
import ru.syneren.interactive.overlay.state.OverlayStates
import ru.syneren.interactive.overlay.state.OverlayStatesCallback
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.Point
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.overlay.internal_command.NextStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.OverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.PlaySlideshowOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.PrevStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.SetStateOverlayInternalCommand
import ru.syneren.napint.common.overlay.state.OverlayState

class ContainerOverlay(
    id: OverlayId,
    commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
    assetInfos: List<AssetInfo>,
    bounds: Map<ConcreteOrientation, ViewBounds>,
    matches: Map<OverlayAttrId, List<OverlayMatch>>,
    internalCommandsExecutors: Map<OverlayCommandId, OverlayInternalCommandsExecutor>,
    communicationService: OverlaysCommunicationService,
    /**
     * Содержит набор состояний оверлеев, которые отображаются или управляются контейнером.
     * Если не задано (`null`), контейнер отображает потомков, у которых есть границы для текущей ориентации.
     * Это используется для хранения списка идентификаторов дочерних оверлеев, которые
     * могут быть показаны в рамках одного состояния контейнера.
     */
    val states: Map<ConcreteOrientation, OverlayStates?>?,
    val allowCircularSwiping: Boolean,
    val hiddenUntilTriggered: Boolean,
    val children: List<Overlay>,
    val startPositions: Map<ConcreteOrientation, Point>,
    val contentSizes: Map<ConcreteOrientation, ViewSize>
) : Overlay(
    id,
    OverlayType.CONTAINER,
    commandsInfo,
    assetInfos,
    bounds,
    matches,
    internalCommandsExecutors,
    communicationService
) {

    /**
     * States selected for the current orientation. This is null when states is null, when the map
     * has no entry for that orientation, or before the first orientation change. Every command
     * path reads this field, so while it is null, swipes and internal commands do nothing.
     */
    var currStates: OverlayStates? = null
        private set

    /**
     * These attributes are published by the container and registered by the init block, which runs
     * after these initializers.
     */
    val stateAttr = StateOverlayAttr(id, OverlayState.pauseState, communicationService)
    val progressAttr = ProgressOverlayAttr(id, communicationService)
    val isActiveAttr = IsActiveOverlayAttr(id, communicationService)
    val positionAttr = PositionOverlayAttr(id, communicationService)

    /**
     * Уже вошедшие overlays (по ним был отправлен [NapintContract.OverlayCommand.Enter]).
     * При смене состояния новые overlays получают Enter, а ушедшие — Exit.
     */
    private val enteredOverlays = mutableSetOf<Overlay>()

    /**
     * Sends Enter only to a child not yet recorded, so repeated appear passes do not send it
     * again. exitChildIfNeeded is the mirror: it sends Exit only to a recorded child and then
     * forgets it.
     */
    private fun enterChildIfNeeded(child: Overlay) {
        if (child !in enteredOverlays) {
            child.executeCommand(NapintContract.OverlayCommand.Enter())
            enteredOverlays.add(child)
        }
    }

    private fun exitChildIfNeeded(child: Overlay) {
        if (child in enteredOverlays) {
            child.executeCommand(NapintContract.OverlayCommand.Exit())
            enteredOverlays.remove(child)
        }
    }

    /**
     * Order matters here. The base handler runs first, then the states for the new orientation are
     * chosen and dropped before onAppear reads them, and only after that do the children receive
     * the new orientation.
     */
    override fun onOrientationChange(orientation: ConcreteOrientation) {
        super.onOrientationChange(orientation)
        currStates = states?.get(orientation)
        currStates?.drop()
        if (visibleAttr.value) {
            onAppear()
        }
        children.forEach {
            it.onOrientationChange(orientation)
        }
    }

    override fun onAppearChange(appear: Boolean) {
        super.onAppearChange(appear)
        if (appear) onAppear() else onDisappear()
    }

    /**
     * Re-evaluates every child: a child in the chosen set gets appear true and Enter, and every
     * other child gets appear false and Exit. Example: if the items point at ids A and B and the
     * children are A, B and C, then A and B are shown, and C is hidden and exited if it had
     * entered.
     */
    private fun onAppear() {
        val states = currStates
        if (states != null) {
            // The attrs and the children both follow currentState.
            stateAttr.set(states.currentState.id.value)
            progressAttr.set(states.currentIndex)
            val ids = getCurrentStateOverlayIds()
            children.forEach {
                if (it.id in ids) {
                    it.onAppearChange(true)
                    enterChildIfNeeded(it)
                } else {
                    it.onAppearChange(false)
                    exitChildIfNeeded(it)
                }
            }
        } else {
            // Without states, a child is shown when its bounds map has an entry for the current
            // orientation.
            children.forEach {
                if (currentOrientation in it.bounds) {
                    it.onAppearChange(true)
                    enterChildIfNeeded(it)
                } else {
                    it.onAppearChange(false)
                    exitChildIfNeeded(it)
                }
            }
        }
    }

    /**
     * Receives changes from every OverlayStates in states, because the init block registers it on
     * each orientation's value. This initializer must stay above the init block, because property
     * initializers and init blocks run from top to bottom.
     */
    private val statesCallback = object : OverlayStatesCallback {

        override fun onCurrentStateChanged(state: String, progress: Int) {
            stateAttr.set(state)
            progressAttr.set(progress)
            // The attributes are updated even while the container is hidden. Children are
            // re-evaluated only while it is visible, and otherwise the next onAppear brings them
            // up to date.
            if (visibleAttr.value) {
                val ids = getCurrentStateOverlayIds()
                children.forEach {
                    if (it.id in ids) {
                        it.onAppearChange(true)
                        enterChildIfNeeded(it)
                    } else {
                        it.onAppearChange(false)
                        exitChildIfNeeded(it)
                    }
                }
            }
        }

        override fun onSlideshowPlayingChanged(playing: Boolean, naturalEnd: Boolean) {
            isActiveAttr.set(playing)
            // A container marked hiddenUntilTriggered hides itself only when a slideshow stops by
            // reaching its end, not when it is stopped early.
            if (!playing && naturalEnd && hiddenUntilTriggered)
                visibleAttr.set(false)
        }

        override fun onStateTransitionDurationChanged(duration: Long) {
            // Every child receives the duration, whether or not it belongs to the current state.
            children.forEach { it.stateTransitionDuration = duration }
        }
    }

    init {
        addAttr(stateAttr)
        addAttr(progressAttr)
        addAttr(isActiveAttr)
        addAttr(positionAttr)
        states?.forEach { it.value?.setCallback(statesCallback) }
    }

    private fun onDisappear() {
        children.forEach {
            it.onAppearChange(false)
            exitChildIfNeeded(it)
        }
    }

    /**
     * Unlike onAppear, a display change only toggles onDisplayedChanged on the children and sends
     * no Enter or Exit.
     */
    private fun onDisplayed() {
        if (currStates != null) {
            val ids = getCurrentStateOverlayIds()
            children.forEach {
                it.onDisplayedChanged(it.id in ids)
            }
        } else {
            children.forEach {
                it.onDisplayedChanged(currentOrientation in it.bounds)
            }
        }
    }

    private fun onUndisplayed() {
        children.forEach {
            it.onDisplayedChanged(false)
        }
    }

    /**
     * Returns an empty list when there are no states or no current state, so the state-driven
     * branches then treat every child as not shown.
     */
    private fun getCurrentStateOverlayIds(): List<OverlayId> {
        return currStates
            ?.currentState
            ?.items
            ?.map { it.overlayId }
            .orEmpty()
    }

    override fun executeInternalCommand(command: OverlayInternalCommand) {
        // Internal commands are ignored until an orientation has been set. When there are no
        // states for that orientation, the null-checked calls below do nothing.
        if (currentOrientation == null) return

        when (command) {
            is NextStateOverlayInternalCommand -> {
                // Internal commands pass false to next and prev, while swipes in executeCommand
                // pass true.
                currStates?.next(false)
            }

            is PrevStateOverlayInternalCommand -> {
                currStates?.prev(false)
            }

            is SetStateOverlayInternalCommand -> {
                currStates?.set(command.state)
            }

            is PlaySlideshowOverlayInternalCommand -> {
                currStates?.playSlideshow(
                    command.stopAtEnd,
                    command.delay,
                    command.stateTransitionDuration,
                    command.reverseDirection,
                    command.toggle
                )
            }
        }
    }

    override fun onDisplayedChanged(isDisplayed: Boolean) {
        super.onDisplayedChanged(isDisplayed)

        if (isDisplayed) {
            onDisplayed()
        } else {
            onUndisplayed()
            // After the children are undisplayed, the selected states are dropped, as they are on
            // an orientation change.
            currStates?.drop()
        }
    }

    /**
     * The base class handles every command first. A swipe then moves the states only if its
     * command id is declared in commandsInfo, and positiveDirection chooses next over prev.
     */
    override fun executeCommand(command: NapintContract.OverlayCommand) {
        super.executeCommand(command)
        if (command is NapintContract.OverlayCommand.HorSwipe) {
            if (commandsInfo.containsKey(OverlayCommandId.HOR_SWIPE)) {
                if (command.positiveDirection) currStates?.next(true)
                else currStates?.prev(true)
            }
        } else if (command is NapintContract.OverlayCommand.VerSwipe) {
            if (commandsInfo.containsKey(OverlayCommandId.VER_SWIPE)) {
                if (command.positiveDirection) currStates?.next(true)
                else currStates?.prev(true)
            }
        }
    }
}
