/*
 * Presents a video overlay by reacting to its attribute changes and to user clicks, and passes the
 * shared overlay behaviour to an OverlayPresenterCore. The init block subscribes to IS_ACTIVE, and
 * to PROGRESS only in one case, and forwards both to a NapVideoView. onCreateView must run before
 * either listener fires, because the view is lateinit. Playback itself goes through the
 * MediaManager: play and pause are toggled there, and fullscreen hands the overlay to it before
 * switching the view.
 */
package ru.syneren.interactive.view.overlay.video

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.overlay.impl.VideoOverlay
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenterCore
import ru.syneren.interactive.view.overlay.StubOverlayLoadable
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId

class VideoPresenter(
        override val overlay: VideoOverlay,
        napintContract: NapintContract,
        private val mediaManager: MediaManager,
        inStatelessContainer: Boolean
) : LoadableOverlayPresenter {

    private val core = OverlayPresenterCore(overlay, napintContract, inStatelessContainer)

    override var parentInOutAnimation: Boolean
        get() = core.parentInOutAnimation
        set(value) {
            core.parentInOutAnimation = value
        }

    override var parentPresenter: OverlaysParentPresenter
        get() = core.parentPresenter
        set(value) {
            core.parentPresenter = value
        }

    init {
        // On activation the overlay is either set up in place or sent to fullscreen. The shown
        // play state follows the active flag on every change, including deactivation.
        napintContract.addOverlayAttrChangeListener(overlay.id, OverlayAttrId.IS_ACTIVE) { _, _, isActive: Boolean ->
            if (isActive) {
                if (overlay.playInContext) {
                    view.initInContext()
                } else {
                    toFullscreen()
                }
            }
            view.displayIsPlaying(isActive)
        }
        // Progress is tracked only for in-context overlays that show controls from the start;
        // otherwise the view never receives progress updates.
        if (overlay.playInContext && overlay.showControlsByDefault) {
            napintContract.addOverlayAttrChangeListener(overlay.id, OverlayAttrId.PROGRESS) { _, _, progress: Int ->
                view.displayProgress(progress)
            }
        }

    }

    private lateinit var view: NapVideoView

    fun onCreateView(view: NapVideoView) {
        this.view = view
        core.onCreateView(view)
    }

    override fun layoutIfNeeded(orientation: ConcreteOrientation) {
        core.layoutIfNeeded(orientation)
    }

    override fun onDoubleClick() {
        core.onDoubleClick()
    }

    fun onFullscreenClick() {
        toFullscreen()
    }

    /**
     * The media is handed to the manager before the view switches, so the fullscreen player finds
     * this overlay already set.
     */
    private fun toFullscreen() {
        mediaManager.setMedia(overlay)
        mediaManager.skipReset = true
        view.toFullscreen()
    }

    fun onPlayClick() {
        // Toggles playback: an overlay that is not playing starts, and one that is already playing
        // pauses.
        if (!mediaManager.isPlayed(overlay)) {
            mediaManager.play(overlay)
        } else {
            mediaManager.pause(overlay)
        }
    }

    override fun onClick() {
        // A tap during playback with default controls shows or hides the controller; every other
        // tap gets the core's handling.
        if (mediaManager.isPlayed(overlay) && overlay.showControlsByDefault) {
            view.switchControllerShowed()
        } else {
            core.onClick()
        }
    }

    /**
     * Built once, so loadables() returns the same single-item list on each call.
     */
    private val loadable = StubOverlayLoadable(overlay.id, napintContract)

    private val loadables = listOf(loadable)

    override fun loadables(): List<StubOverlayLoadable> {
        return loadables
    }

}
