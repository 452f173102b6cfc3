/*
 * Plays a video stream as an overlay by handing playback to a MediaManager and copying the
 * playback state into two attributes. Internal start, stop and pause commands, and a user Click
 * that toggles play and pause, call play, pause or reset on the manager with this overlay. The
 * Media callbacks then update isActiveAttr and progressAttr, and the finish callback can hide the
 * overlay through visibleAttr. Display changes drive the lifecycle: showing the overlay schedules
 * an optional delayed autostart, and hiding it cancels that start and resets playback.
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
import ru.syneren.napint.common.resources.StreamInfo

class VideoOverlay(
    id: OverlayId,
    commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
    assetInfos: List<AssetInfo>,
    bounds: Map<ConcreteOrientation, ViewBounds>,
    matches: Map<OverlayAttrId, List<OverlayMatch>>,
    internalCommandsExecutors: Map<OverlayCommandId, OverlayInternalCommandsExecutor>,
    communicationService: OverlaysCommunicationService,
    val videoUrl: StreamInfo,
    val autoStart: Boolean,
    val autoStartDelay: Long,
    val playInContext: Boolean,
    val showControlsByDefault: Boolean,
    val allowPause: Boolean,
    val hideWhenFinishedPlaying: Boolean,
    private val mediaManager: MediaManager,
    private val scheduler: DelayedTasksScheduler
) : Overlay(
    id,
    OverlayType.VIDEO,
    commandsInfo,
    assetInfos,
    bounds,
    matches,
    internalCommandsExecutors,
    communicationService
), Media {

    /**
     * Both attributes are built from this overlay's id and communication service and are
     * registered with addAttr in init below.
     */
    val progressAttr = ProgressOverlayAttr(id, communicationService)
    val isActiveAttr = IsActiveOverlayAttr(id, communicationService)
    private var autoStartTask: DelayedTask? = null
    /**
     * The Media stream is the same StreamInfo that was passed in as videoUrl.
     */
    override val stream: StreamInfo = videoUrl

    init {
        addAttr(progressAttr)
        addAttr(isActiveAttr)
    }

    override fun executeInternalCommand(command: OverlayInternalCommand) {
        // Any internal command other than start, stop or pause matches no branch, so it is
        // ignored.
        when (command) {
            is StartOverlayInternalCommand -> mediaManager.play(this)
            is StopOverlayInternalCommand -> mediaManager.reset(this)
            is PauseOverlayInternalCommand -> if (allowPause) {
                // When allowPause is false the pause command is dropped and playback goes on.
                mediaManager.pause(this)
            }
        }
    }

    override fun onDisplayedChanged(isDisplayed: Boolean) {
        super.onDisplayedChanged(isDisplayed)
        if (isDisplayed) {
            if (autoStart) {
                // The task calls play after autoStartDelay, and its handle is kept so that hiding
                // the overlay can cancel a start that has not run yet.
                autoStartTask = scheduler.schedule(autoStartDelay) {
                    mediaManager.play(this)
                }
            }
        } else {
            autoStartTask?.cancel()
            // Hiding the overlay resets its playback through the manager and clears the manager's
            // skipNextPlay flag.
            mediaManager.reset(this)
            mediaManager.skipNextPlay = false
        }
    }

    override fun executeCommand(command: NapintContract.OverlayCommand) {
        if (command is NapintContract.OverlayCommand.Click) {
            // Click toggles playback: if the video is not playing, it starts; if it is playing, it
            // pauses only when allowPause is set. For example, a click on a playing video with
            // allowPause false does nothing.
            if (!mediaManager.isPlayed(this)) {
                mediaManager.play(this)
            } else {
                if (allowPause) {
                    mediaManager.pause(this)
                }
            }
        } else {
            super.executeCommand(command)
        }
    }

    override fun onPlay() {
        isActiveAttr.set(true)
    }

    override fun onPause() {
        isActiveAttr.set(false)
    }

    override fun onProgressChange(progress: Int) {
        progressAttr.set(progress)
    }

    override fun onFinishPlaying() {
        if (hideWhenFinishedPlaying) {
            // When hideWhenFinishedPlaying is false, the overlay stays visible after playback
            // ends.
            visibleAttr.set(false)
        }
    }

    override fun onReset() {
        // Reset puts both attributes back to their starting values, no progress and inactive.
        progressAttr.set(ProgressOverlayAttr.noProgress)
        isActiveAttr.set(false)
    }

}
