/*
 * Hosts a video overlay in a FrameLayout, showing frames on a TextureView and optionally a
 * VideoControllerView on top. When the texture's surface becomes available it is wrapped in a
 * Surface and passed to the AndroidMediaManager. That happens at once if the overlay is active,
 * otherwise later in initInContext. When the surface is destroyed the texture is marked invalid,
 * so the next initInContext builds a fresh TextureView. Controller callbacks go to the presenter
 * and media manager, and the controller's visibility feeds the gesture receive mask. Show/hide and
 * layout calls go to a shared OverlayCore.
 */
package ru.syneren.interactive.view.android.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.overlay.attr.impl.ProgressOverlayAttr
import ru.syneren.interactive.overlay.impl.VideoOverlay
import ru.syneren.interactive.view.android.media.AndroidMediaManager
import ru.syneren.interactive.view.android.overlay.base.AndroidOverlayView
import ru.syneren.interactive.view.android.overlay.base.GesturesManager
import ru.syneren.interactive.view.android.overlay.base.GesturesManagerProvider
import ru.syneren.interactive.view.android.overlay.base.OverlayCore
import ru.syneren.interactive.view.android.overlay.video.FullscreenVideoActivity
import ru.syneren.interactive.view.android.overlay.video.VideoControllerView
import ru.syneren.interactive.view.overlay.video.NapVideoView
import ru.syneren.interactive.view.overlay.video.VideoPresenter

@SuppressLint("ViewConstructor")
class AndroidVideoView(
        private val presenter: VideoPresenter,
        private val overlay: VideoOverlay,
        context: Context,
        rootView: ViewGroup,
        private val mediaManager: AndroidMediaManager
) : FrameLayout(context), AndroidOverlayView, NapVideoView, GesturesManagerProvider {

    /**
     * Must be declared above the setView init block, because initializers run in declaration
     * order.
     */
    private val overlayCore = OverlayCore(rootView)

    init { setView(this) }

    /**
     * Set by onControlsShownChanged to 61440 while the controls are hidden and 0 while shown, then
     * OR-ed into the gesture receive mask.
     */
    private var cycleReceiveMask = 0

    /**
     * False until a TextureView is built and again after its surface is destroyed; this flag
     * drives createTextureIfNeeded.
     */
    private var isTextureValid = false
    private var kSurface: Surface? = null
    private var textureView: TextureView? = null
    private var videoControllerView: VideoControllerView? = null

    init {
        setOnClickListener { presenter.onClick() }
    }

    private fun createTextureIfNeeded() {
        if (isTextureValid) {
            return
        }

        // Any stale TextureView left after its surface was destroyed is detached before a
        // replacement is added.
        textureView?.let {
            textureView = null
            removeView(it)
        }

        textureView = TextureView(context).apply {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            surfaceTextureListener = this@AndroidVideoView.surfaceTextureListener
        }
        // Index 0 keeps the texture below the controller view, which is added later on top.
        addView(textureView, 0)
        isTextureValid = true
    }

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            kSurface = Surface(surface)
            // When the overlay is not active the Surface is only kept, and initInContext hands it
            // over later.
            if (overlay.isActiveAttr.value) {
                mediaManager.setSurface(kSurface!!)
            }
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            clear()
            // Returning true tells TextureView that the SurfaceTexture may be released; clear()
            // first detaches the Surface from the media manager.
            return true
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }

    }

    override val gesturesManager = object : GesturesManager(overlay, presenter, this@AndroidVideoView) {
        // Event bits depend on the playback mode and on whether the controls are shown
        override val overlayReceiveMask: Int
            get() =
                (
                        (if (overlay.playInContext && overlay.showControlsByDefault) 28672 else 0) or
                        0x8800 or
                        (if (!overlay.playInContext) 1 else 0) or
                        cycleReceiveMask) or
                        (if (videoControllerView?.getShowed() == true) 65536 else 0)
        }

    /**
     * Creates the controller lazily at most once and keeps it for the view's lifetime.
     */
    private fun createControllerIfNeeded() {
        if (videoControllerView == null) {
            videoControllerView = VideoControllerView(context, videoControllerListener).apply {
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            }

            addView(videoControllerView)
        }
    }

    override fun displayProgress(progress: Int) {
        // The noProgress value hides the controller instead of updating it; both calls do nothing
        // until a controller exists.
        if (progress != ProgressOverlayAttr.noProgress) {
            videoControllerView?.updateProgress(progress)
        } else {
            videoControllerView?.setShowed(false)
        }
    }

    override fun displayIsPlaying(playing: Boolean) {
        videoControllerView?.updatePlayBut(playing)
    }

    override fun initInContext() {
        createTextureIfNeeded()
        // kSurface is still null if the texture's surface has not become available yet, and then
        // onSurfaceTextureAvailable attaches it instead.
        kSurface?.let { mediaManager.setSurface(it) }

        if (overlay.showControlsByDefault) {
            createControllerIfNeeded()
        }
    }

    private val videoControllerListener = object : VideoControllerView.Listener {
        override fun onPlayClick() {
            presenter.onPlayClick()
        }

        override fun onFullscreenClick() {
            presenter.onFullscreenClick()
            toFullscreen()
        }

        override fun onProgressChanged(progress: Int) {
            mediaManager.setProgress(progress, overlay)
        }

        override fun onControlsShownChanged(isShown: Boolean) {
            cycleReceiveMask = if (!isShown) 61440 else  0
        }
    }

    override fun switchControllerShowed() {
        createControllerIfNeeded()
        // The non-null assertion holds because createControllerIfNeeded has just run.
        videoControllerView!!.switchShowed()
    }

    override fun toFullscreen() {
        // Starts a separate activity through Anko, passing three overlay flags as intent extras.
        context.startActivity<FullscreenVideoActivity>(
                "hideWhenFinishedPlaying" to overlay.hideWhenFinishedPlaying,
                "playInContext" to overlay.playInContext,
                "autoStart" to overlay.autoStart
        )
    }

    private fun clear() {
        if (kSurface != null) {
            mediaManager.clearSurface(kSurface!!)
            kSurface = null
        }
        // Forces createTextureIfNeeded to build a new TextureView on the next initInContext.
        isTextureValid = false
    }

    // region [Show-hide overlay methods]

    override fun addInLayout() = overlayCore.addInLayout()

    override fun animateHide(transitionDuration: Long, onEnd: () -> Unit) = overlayCore.animateHide(transitionDuration, onEnd)

    override fun animateShow(transitionDuration: Long) = overlayCore.animateShow(transitionDuration)

    override fun dropHideAnimation() = overlayCore.dropHideAnimation()

    override fun inLayout(): Boolean = overlayCore.inLayout()

    override fun removeFromLayout() = overlayCore.removeFromLayout()

    override fun setBounds(bounds: ViewBounds) = overlayCore.setBounds(bounds)

    override fun setView(view: View) = overlayCore.setView(view)

    override fun show() = overlayCore.show()

    // endregion
}
