/*
 * Shows one video full screen on a black FrameLayout, with a TextureView that the injected media
 * manager draws into and a VideoControllerView overlay whose clicks play, pause, seek or leave.
 * The media side reaches this screen only through the companion's static entry points, which call
 * lambdas that onResume installs and onPause clears, so events sent while the activity is in the
 * background are dropped. The drawing surface is handed over when the texture becomes available
 * while in the foreground, or again on resume, and is taken back on pause. Intent extras read in
 * onCreate decide autostart handling, whether pausing resets the media, and whether the screen
 * closes when playback ends.
 */
package ru.syneren.interactive.view.android.overlay.video

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import kotlin.properties.Delegates
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.matchParent
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance
import ru.syneren.di.di
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.view.NavigationManager
import ru.syneren.interactive.view.android.AndroidNavigationManager
import ru.syneren.interactive.view.android.media.AndroidMediaManager
import ru.syneren.library.OrientationManager
import ru.syneren.library.sources.resources.base.ScreenSizeProvider

class FullscreenVideoActivity : Activity() {

    private val screenSizeProvider: ScreenSizeProvider by di.Instance(ClassTypeToken(ScreenSizeProvider::class.java))
    private val orientationManager: OrientationManager by di.Instance(ClassTypeToken(OrientationManager::class.java))
    private val mediaManager: MediaManager by di.Instance(ClassTypeToken(MediaManager::class.java))
    /**
     * Evaluated when the activity object is constructed, so the MediaManager binding is resolved
     * then, and a binding that is not an AndroidMediaManager fails with ClassCastException before
     * onCreate runs.
     */
    private val androidMediaManager: AndroidMediaManager = mediaManager as AndroidMediaManager

    private lateinit var navigationManager: NavigationManager

    private var controllerView: VideoControllerView? = null

    /**
     * Set by the first configuration change and never cleared, so from then on every onPause also
     * pauses playback.
     */
    private var orientationWasChanged = false

    private var textureView: TextureView? = null
    private var surface: Surface? = null
    /**
     * Reading this or the next two flags before onCreate assigns them throws
     * IllegalStateException.
     */
    private var autoStart: Boolean by Delegates.notNull()
    private var inContext: Boolean by Delegates.notNull()

    private var hideWhenFinishedPlaying: Boolean  by Delegates.notNull()

    /**
     * Installed as the static onFinishedPlaying callback in onCreate, so the media layer's
     * end-of-playback signal closes the screen only when the intent asked for it.
     */
    private val finishedPlayingCallback: () -> Unit = {
        if(hideWhenFinishedPlaying)
            finish()
    }

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener{
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // The surface is passed on only while in the foreground; otherwise onResume passes the
            // stored one later.
            this@FullscreenVideoActivity.surface = Surface(surface)
            if(isShowed){
                androidMediaManager.setSurface(this@FullscreenVideoActivity.surface!!)
            }
        }
        // Returning true means the TextureView releases the SurfaceTexture itself on
        // destroy.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Nulling the field stops onResume from handing a released surface to the media
            // manager.
            this@FullscreenVideoActivity.surface?.release()
            this@FullscreenVideoActivity.surface = null
            return true
        }
    }

    /**
     * Gates the surface hand-off in the texture listener; onResume sets it and onPause clears it.
     */
    private var isShowed = true // true while the activity is in the foreground

    private val mainThreadHandler = Handler(Looper.getMainLooper())

    private val videoControllerListener = object : VideoControllerView.Listener{
        override fun onPlayClick() {
            // The keep-screen-on flag follows the toggle, so the display may sleep while paused.
            if(!androidMediaManager.isPlayed()) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                androidMediaManager.play()
            }
            else{
                window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                androidMediaManager.pause()
            }
        }

        override fun onFullscreenClick() {
            // Sets the same media manager flags as the back button before closing.
            onFinish()
            finish()
        }

        override fun onProgressChanged(progress: Int) {
            androidMediaManager.setProgress(progress)
        }

        // The system navigation bars follow the controller's visibility.
        override fun onControlsShownChanged(isShown: Boolean) {
            if(isShown)
                navigationManager.show()
            else
                navigationManager.hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        navigationManager = AndroidNavigationManager(this)

        val layout = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
            backgroundColor = Color.BLACK
        }
        setContentView(layout)

        // Stays set until the user pauses through the controller.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        autoStart = intent.getBooleanExtra(AUTO_START_EXTRA, false)
        inContext = intent.getBooleanExtra(PLAY_IN_CONTEXT_EXTRA, false)
        hideWhenFinishedPlaying = intent.getBooleanExtra(HIDE_WHEN_FINISHED_PLAYING_EXTRA, false)

        // Points the static callback at this instance; onDestroy clears it only if it still holds
        // this instance's lambda.
        onFinishedPlaying = finishedPlayingCallback

        textureView = TextureView(this).apply {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent, Gravity.CENTER)
            surfaceTextureListener = this@FullscreenVideoActivity.surfaceTextureListener
        }
        layout.addView(textureView)

        controllerView = VideoControllerView(this, videoControllerListener).apply {
            setOnClickListener {
                switchShowed()
            }
        }
        layout.addView(controllerView)

    }

    /**
     * Runs when the activity handles a configuration change without being recreated, so the video
     * is refitted to the new screen here.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        updateSize()
        orientationWasChanged = true
    }

    /**
     * Fits the video inside the screen and keeps its aspect ratio, and does nothing while the
     * video size is unknown. Example: a 1920x1080 video (ratio 1.78) on a 2340x1080 screen (ratio
     * 2.17) takes the first branch, giving 1920x1080; on a 1080x2340 screen (ratio 0.46) it takes
     * the second branch, giving 1080x607. The centered gravity places the leftover as black bars.
     */
    private fun updateSize(){
        val sizeOfMediaItem = androidMediaManager.videoSize
        if(sizeOfMediaItem != null) {
            val concreteOrientation = orientationManager.concreteOrientation()
            val screenSize = screenSizeProvider.size(concreteOrientation, true)
            val sizeRatio = sizeOfMediaItem.width.toFloat() / sizeOfMediaItem.height
            val screenRatio = screenSize.width.toFloat() / screenSize.height

            val l = textureView!!.layoutParams
            if (screenRatio > sizeRatio) {
                l.width = (screenSize.height.toFloat() * sizeRatio).toInt()
                l.height = screenSize.height
            } else {
                l.width = screenSize.width
                l.height = (screenSize.width.toFloat() / sizeRatio).toInt()
            }
            textureView!!.requestLayout()
        }
    }

    override fun onResume() {
        super.onResume()

        // These lambdas capture the activity and exist only between onResume and onPause.
        FullscreenVideoActivity.onProgressChange = {
            controllerView?.updateProgress(it)
        }

        isShowed = true

        FullscreenVideoActivity.onVideoSizeAvailable = {
            updateSize()
        }

        FullscreenVideoActivity.onPlay = {
            controllerView?.updatePlayBut(true)
        }

        FullscreenVideoActivity.onPause = {
            controllerView?.updatePlayBut(false)
        }

        // Runs on the main looper 300 ms after resume to refit the view and hide the navigation
        // bars.
        mainThreadHandler.postDelayed({
            updateSize()
            navigationManager.hide()
        }, 300)

        // Play and pause events sent while paused were dropped, so the button is synced with the
        // real state here.
        controllerView?.updatePlayBut(androidMediaManager.isPlayed())
        surface?.let {
            androidMediaManager.setSurface(it)
        }
    }

    override fun onPause() {
        super.onPause()

        FullscreenVideoActivity.onVideoSizeAvailable = null
        FullscreenVideoActivity.onProgressChange = null
        FullscreenVideoActivity.onPause = null
        FullscreenVideoActivity.onPlay = null

        isShowed = false

        // The output is detached first, and the media is then reset unless it plays in context.
        androidMediaManager.clearSurface()

        if (!inContext) {
            mediaManager.reset()
        }
        if(orientationWasChanged){
            androidMediaManager.pause()
        }
    }

    override fun onDestroy() {
        // The identity check keeps a callback installed by another instance that was created
        // later.
        if (onFinishedPlaying === finishedPlayingCallback) {
            onFinishedPlaying = null
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        onFinish()
        super.onBackPressed()
    }

    /**
     * Clears skipReset and, for autostarted videos only, sets skipNextPlay on the media manager.
     */
    private fun onFinish(){
        mediaManager.skipReset = false
        if (autoStart) {
            mediaManager.skipNextPlay = true
        }
    }



    companion object {
        const val PLAY_IN_CONTEXT_EXTRA = "playInContext"
        const val HIDE_WHEN_FINISHED_PLAYING_EXTRA = "hideWhenFinishedPlaying"
        const val AUTO_START_EXTRA = "autoStart"

        /**
         * These static slots are the only link from the media layer to the screen; each stays null
         * when no instance has installed a lambda.
         */
        private var onProgressChange: ((Int)-> Unit)? = null
        private var onVideoSizeAvailable: ((ViewSize)-> Unit)? = null
        private var onFinishedPlaying: (()-> Unit)? = null
        private var onPlay: (()-> Unit)? = null
        private var onPause: (()-> Unit)? = null

        /**
         * Each entry point does nothing while its slot is null.
         */
        fun onPlay() {
            onPlay?.invoke()
        }

        fun onPause(){
            onPause?.invoke()
        }

        fun onProgressChange(progress: Int) {
            onProgressChange?.invoke(progress)
        }

        fun onFinishedPlaying(){
            onFinishedPlaying?.invoke()
        }

        fun onVideoSizeAvailable(size: ViewSize){
            onVideoSizeAvailable?.invoke(size)
        }

    }
}
