/*
 * Plays a sequence of image frames, one per current asset, by writing the current frame index into
 * a progress attribute. Frames advance in two ways: through a chain of delayed tasks started on
 * display (after autoStartDelay) or on a click, or directly from horizontal scroll moves, which
 * map the accumulated scroll offset onto a frame. The two task fields hold the pending start step
 * and the pending playback step. Each of these inputs cancels both tasks first, so a single chain
 * drives progress, and hiding the overlay cancels them and clears progress.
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
import ru.syneren.interactive.overlay.command.EventType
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

class SequenceOverlay(
    id: OverlayId, commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
    assetInfos: List<AssetInfo>, bounds: Map<ConcreteOrientation, ViewBounds>,
    matches: Map<OverlayAttrId, List<OverlayMatch>>,
    internalCommandsExecutors: Map<OverlayCommandId, OverlayInternalCommandsExecutor>,
    communicationService: OverlaysCommunicationService,
    val autoStart: Boolean, val autoStartDelay: Long, val framesPerMillisecond: Double, val loopCount: Int,
    val tapEnabled: Boolean, val swipeEnabled: Boolean, val autoPlayStopAtLast: Boolean,
    val circularViewEnabled: Boolean, val reverseImageOrder: Boolean,
    private val scheduler: DelayedTasksScheduler
) : Overlay(id, OverlayType.SEQUENCE, commandsInfo, assetInfos, bounds, matches, internalCommandsExecutors, communicationService) {
    val progressAttr = ProgressOverlayAttr(id, communicationService)
    val isActiveAttr = IsActiveOverlayAttr(id, communicationService)
    private var autoStartTask: DelayedTask? = null
    private var autoPlayTask: DelayedTask? = null
    /**
     * Accumulated horizontal scroll in pixels. Only onScroll changes it, so it keeps its value
     * when the overlay is hidden and shown again.
     */
    private var scroll = 0


    init {
        addAttr(progressAttr)
        addAttr(isActiveAttr)
    }

    override fun onDisplayedChanged(isDisplayed: Boolean) {
        super.onDisplayedChanged(isDisplayed)
        if (isDisplayed) {
            // Autostart needs at least one loop, so with loopCount 0 nothing is scheduled on
            // display.
            if (autoStart && loopCount > 0) {
                autoStartTask?.cancel()
                autoPlayTask?.cancel()
                autoStartTask = scheduler.schedule(autoStartDelay) {
                    playNextFrame(0, 0)
                }
            }
        } else {
            progressAttr.set(ProgressOverlayAttr.noProgress)
            autoStartTask?.cancel()
            autoPlayTask?.cancel()
        }
    }

    override fun executeCommand(command: NapintContract.OverlayCommand) {
        when (command) {
            is NapintContract.OverlayCommand.Click -> {
                autoStartTask?.cancel()
                autoPlayTask?.cancel()
                playNextFrame(0, 0)
            }
            is NapintContract.OverlayCommand.HorScroll -> {
                if (command.type == EventType.MOVE) currentBounds?.let{ onScroll(command.delta, it.width)}
            }
            else -> super.executeCommand(command)
        }
    }

    private fun playNextFrame(frame: Int, loop: Int) {
        // The per-frame delay is the inverse rate truncated to whole milliseconds: 0.04 frames per
        // ms gives 25 ms, and rates above 1 give 0 ms. Each step schedules the next one and
        // replaces autoPlayTask, so cancelling that field stops the chain.
        autoPlayTask = scheduler.schedule((1 / framesPerMillisecond).toLong()) {
            progressAttr.set(frame)
            if (frame + 1 < currAssetInfos.size) { // not last frame
                playNextFrame(frame + 1, loop)
            } else if (loop + 1 == loopCount) { // last loop

                if (!autoPlayStopAtLast) {
                    // Unless autoPlayStopAtLast is set, progress snaps back to frame 0 right after
                    // the final loop.
                    autoPlayTask = scheduler.schedule(/* delayMs =*/0L) {
                        progressAttr.set(0)
                    }
                }

            } else { // next loop
                playNextFrame(0, loop + 1)
            }
        }
    }

    private fun onScroll(delta: Int, size: Int) {
        autoStartTask?.cancel()
        autoPlayTask?.cancel()
        val scrollX = scroll + delta
        // Without circular view the offset is clamped to 0..size-1: with size 300, a scroll of 290
        // plus a delta of 40 gives 299. With circular view the offset grows or shrinks without
        // limit.
        scroll = if (0 <= scrollX && scrollX <= size - 1 || circularViewEnabled) {
            scrollX
        } else if (scrollX < 0) {
            0
        } else {
            size - 1
        }

        if (currAssetInfos.isNotEmpty()) {
            // Each frame covers width divided by the asset count pixels, at least 1. For example,
            // width 300 with 10 assets gives 30, so scroll 95 maps to frame 3.
            val frameWidth = ((currentBounds?.width ?: 0) / currAssetInfos.size).coerceAtLeast(1)
            val num = scroll / frameWidth
            val count = ((currentBounds?.width ?: 0) / frameWidth).coerceAtLeast(1)
            val frame =
                if (circularViewEnabled) {
                    // Kotlin division and rem keep the sign, so scroll -40 gives num -1 and a
                    // remainder of -1, which the next step turns into count + it, i.e. frame 9 of
                    // 10.
                    num.rem(count)
                } else {
                    if (num > count - 1) {
                        count - 1
                    } else {
                        num
                    }
                }.let {
                    if (it >= 0) {
                        it
                    } else if (circularViewEnabled) {
                        count + it
                    } else {
                        0
                    }
                }

            progressAttr.set(frame)
        }

    }

    // Internal commands are not handled by this overlay.
    override fun executeInternalCommand(command: OverlayInternalCommand) {
    }

}
