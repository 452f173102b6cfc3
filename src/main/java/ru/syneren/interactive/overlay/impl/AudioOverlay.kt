/*
 * Plays one audio stream through the shared MediaManager and mirrors playback into overlay
 * attributes that are published through the communication service. Commands enter by two routes:
 * internal commands and user clicks are turned into play, pause or reset calls on the manager. The
 * Media callbacks (onPlay, onPause, onProgressChange, onReset) then write the results back into
 * isActiveAttr and progressAttr. Visibility also drives playback: being shown can schedule a
 * delayed auto-start, and being hidden cancels that start and may reset playback.
 */
package ru.syneren.interactive.overlay.impl

import ru.syneren.delayed_task.DelayedTask
import ru.syneren.delayed_task.DelayedTasksScheduler
import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.attr.impl.IsActiveOverlayAttr
import ru.syneren.interactive.overlay.attr.impl.ProgressOverlayAttr
import ru.syneren.interactive.overlay.attr.impl.StateOverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.internal_command.OverlayInternalCommandsExecutor
import ru.syneren.interactive.overlay.match.OverlayMatch
import ru.syneren.interactive.overlay.media.Media
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.overlay.internal_command.OverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.StartOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.StopOverlayInternalCommand
import ru.syneren.napint.common.overlay.internal_command.impl.PauseOverlayInternalCommand
import ru.syneren.napint.common.overlay.state.OverlayState
import ru.syneren.napint.common.resources.StreamInfo

class AudioOverlay(
    id: OverlayId,
    commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
    assetInfos: List<AssetInfo>,
    bounds: Map<ConcreteOrientation, ViewBounds>,
    matches: Map<OverlayAttrId, List<OverlayMatch>>,
    internalCommandsExecutors: Map<OverlayCommandId, OverlayInternalCommandsExecutor>,
    communicationService: OverlaysCommunicationService,
    val audioUrl: StreamInfo,
    val autoStart: Boolean,
    val autoStartDelay: Long,
    val continuePlayingInBackground: Boolean,
    private val mediaManager: MediaManager,
    private val scheduler: DelayedTasksScheduler
) : Overlay(
    id,
    OverlayType.AUDIO,
    commandsInfo,
    assetInfos,
    bounds,
    matches,
    internalCommandsExecutors,
    communicationService
), Media {
    /**
     * The state attribute starts at OverlayState.pauseState and is public so other code can read
     * it.
     */
    val stateAttr: StateOverlayAttr = StateOverlayAttr(
        id,
        OverlayState.pauseState, communicationService
    )
    val progressAttr: ProgressOverlayAttr = ProgressOverlayAttr(
        id,
        communicationService
    )
    /**
     * Holds whether playback is running; it is private, so outside code reaches it only through
     * isActiveAttr().
     */
    private val isActiveAttr: IsActiveOverlayAttr = IsActiveOverlayAttr(
        id,
        communicationService
    )

    /**
     * Satisfies Media.stream with the same StreamInfo that was passed in as audioUrl.
     */
    override val stream: StreamInfo = audioUrl
    /**
     * Stays null until the overlay is first shown with autoStart on; it is kept so that hiding the
     * overlay can cancel a start that has not fired yet.
     */
    private var autoStartTask: DelayedTask? = null

    /**
     * Each attribute is registered with the base Overlay through addAttr.
     */
    init {
        addAttr(stateAttr)
        addAttr(progressAttr)
        addAttr(isActiveAttr)
    }

    override fun onPlay() {
        isActiveAttr.set(true)
    }

    override fun onPause() {
        isActiveAttr.set(false)
    }

    /**
     * The progress value is forwarded unchanged into progressAttr.
     */
    override fun onProgressChange(progress: Int) {
        progressAttr.set(progress)
    }

    /**
     * When playback finishes, no attribute is changed here.
     */
    override fun onFinishPlaying() {
    }

    /**
     * Sets progress back to the noProgress value and marks the overlay inactive, so a reset clears
     * both published values.
     */
    override fun onReset() {
        progressAttr.set(ProgressOverlayAttr.noProgress)
        isActiveAttr.set(false)
    }

    /**
     * Stop maps to reset rather than pause, so progress is cleared as well. Any internal command
     * type not listed here is ignored.
     */
    override fun executeInternalCommand(command: OverlayInternalCommand) {
        when (command) {
            is StartOverlayInternalCommand -> mediaManager.play(this)
            is StopOverlayInternalCommand -> mediaManager.reset(this)
            is PauseOverlayInternalCommand -> mediaManager.pause(this)

        }
    }

    /**
     * The base handler runs first. If the overlay is shown with autoStart on and autoStartDelay is
     * 500, play is scheduled after 500 units of the scheduler's delay.
     */
    override fun onDisplayedChanged(isDisplayed: Boolean) {
        super.onDisplayedChanged(isDisplayed)
        if (isDisplayed) {
            if (autoStart) {
                autoStartTask =
                    scheduler.schedule(autoStartDelay) { mediaManager.play(this) }
            }
        } else {
            // The safe call skips cancellation when no task was ever scheduled, so a start that is
            // still pending cannot fire after the overlay is hidden.
            autoStartTask?.cancel()
            if (!continuePlayingInBackground)
                mediaManager.reset(this)
        }
    }

    /**
     * A click toggles playback: it starts play when the manager reports this overlay is not
     * playing, and pauses otherwise. Every other command goes to the base Overlay.
     */
    override fun executeCommand(command: NapintContract.OverlayCommand) {
        when (command) {
            is NapintContract.OverlayCommand.Click -> if (!mediaManager.isPlayed(this)) mediaManager.play(
                this
            ) else mediaManager.pause(this)
            else -> super.executeCommand(command)
        }
    }

    /**
     * Read-only access to the private isActiveAttr.
     */
    fun isActiveAttr(): IsActiveOverlayAttr {
        return isActiveAttr
    }
}
