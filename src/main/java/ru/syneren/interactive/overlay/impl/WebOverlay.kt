/*
 * Shows HTML content as an overlay whose only state of its own is isActiveAttr, which becomes true
 * after a delayed autostart or on a user Click. When the overlay is shown and autoStart is set, it
 * schedules activation and replaces any pending task. Hiding the overlay cancels the pending task
 * and marks it inactive. A Click activates it only when autoStart is off. Otherwise clicks, like
 * all other commands, go to the base Overlay.
 */
package ru.syneren.interactive.overlay.impl

import ru.syneren.delayed_task.DelayedTask
import ru.syneren.delayed_task.DelayedTasksScheduler
import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.overlay.attr.impl.IsActiveOverlayAttr
import ru.syneren.interactive.overlay.communication.OverlaysCommunicationService
import ru.syneren.interactive.overlay.internal_command.OverlayInternalCommandsExecutor
import ru.syneren.interactive.overlay.match.OverlayMatch
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.OverlayId
import ru.syneren.napint.common.overlay.OverlayType
import ru.syneren.napint.common.overlay.command.OverlayCommandId
import ru.syneren.napint.common.overlay.command.OverlayCommandInfo
import ru.syneren.napint.common.resources.HtmlInfo

class WebOverlay(
    id: OverlayId,
    commandsInfo: Map<OverlayCommandId, OverlayCommandInfo>,
    assetInfos: List<AssetInfo>,
    bounds: Map<ConcreteOrientation, ViewBounds>,
    matches: Map<OverlayAttrId, List<OverlayMatch>>,
    internalCommandsExecutors: Map<OverlayCommandId, OverlayInternalCommandsExecutor>,
    communicationService: OverlaysCommunicationService,
    val html: HtmlInfo,
    val autoStart: Boolean,
    val autoStartDelay: Long,
    val userInteractionEnabled: Boolean,
    val useTransparentBackground: Boolean,
    val scaleContentToFit: Boolean,
    val isTrustedContent: Boolean,
    private val scheduler: DelayedTasksScheduler
) : Overlay(
    id,
    OverlayType.WEB,
    commandsInfo,
    assetInfos,
    bounds,
    matches,
    internalCommandsExecutors,
    communicationService
) {

    /**
     * Created from this overlay's id and communication service and registered in init.
     */
    val isActiveAttr = IsActiveOverlayAttr(id, communicationService)
    private var autoStartTask: DelayedTask? = null

    init {
        addAttr(isActiveAttr)
    }

    override fun onDisplayedChanged(isDisplayed: Boolean) {
        super.onDisplayedChanged(isDisplayed)
        if (isDisplayed) {
            if (autoStart) {
                // Cancels a task left over from an earlier display, so that only one delayed
                // activation is ever pending.
                autoStartTask?.cancel()
                autoStartTask = scheduler.schedule(autoStartDelay) {
                    isActiveAttr.set(true)
                }
            }
        } else {
            autoStartTask?.cancel()
            // Marking the overlay inactive on hide means the next display starts inactive until
            // the autostart fires or a click arrives.
            isActiveAttr.set(false)
        }
    }

    override fun executeCommand(command: NapintContract.OverlayCommand) {
        // For example, with autoStart false a Click sets the attribute to true, and with autoStart
        // true the same Click goes to super.executeCommand.
        if (!autoStart && command is NapintContract.OverlayCommand.Click) {
            isActiveAttr.set(true)
        } else {
            super.executeCommand(command)
        }
    }
}
