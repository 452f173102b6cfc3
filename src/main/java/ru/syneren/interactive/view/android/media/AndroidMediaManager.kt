/*
 * Plays one Media at a time through a single ExoPlayer, and reports each play, pause, reset,
 * finish and progress change both to that Media and to FullscreenVideoActivity's static hooks.
 * setMedia first resets the player. It then launches a main-thread job that decodes the stream
 * identifier and builds a progressive source. For YouTube links the source is the first provider
 * URL that opens over HTTP; otherwise it is a file under the resources root, and the job then
 * prepares the player. play, pause, reset and setProgress act only when passed the current media,
 * compared by identity. While playing, a main-looper handler polls the position every second.
 * setMediaResourcesRootPath must run before any file-based media is loaded, because the root is
 * lateinit.
 */
package ru.syneren.interactive.view.android.media

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.WindowManager
import android.widget.Toast

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener

import io.adev.charset_decoder.CharsetUtils

import java.io.File

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.overlay.media.Media
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.view.android.R
import ru.syneren.interactive.view.android.overlay.video.FullscreenVideoActivity
import ru.syneren.library.android.ActivityHolder
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.log.KLogging

class AndroidMediaManager(
	private val context: Context,
	private val youtubeTranslationUrlsProvider: YoutubeTranslationUrlsProvider,
	applicationInfo: ApplicationInfo
) : MediaManager, ActivityHolder {

	/**
	 * When true, reset() does nothing at all, including the reset that setMedia performs before
	 * loading new media.
	 */
	override var skipReset: Boolean = false
	/**
	 * Works once: the next play() call is swallowed and clears this flag, starting neither
	 * playback nor progress polling.
	 */
	override var skipNextPlay: Boolean = false
	override var activity: Activity? = null
	private val player: SimpleExoPlayer
	private var surface: Surface? = null
	private var setMediaJob: Job? = null
	/**
	 * The current media, set synchronously by setMedia before its load finishes and cleared by
	 * reset().
	 */
	@Volatile
	private var media: Media? = null
	/**
	 * Decoded identifier of the last prepared source, so the same stream is not prepared twice;
	 * because setMedia resets first, this only takes effect while skipReset is true.
	 */
	private var passedIdentifier: String? = null
	private lateinit var mediaResourcesRoot: File

	/**
	 * Kept so stopProgressGrabbing can remove the pending step; each step replaces it with a new
	 * runnable.
	 */
	private var progressGrabbingRunnable: Runnable? = null
	private val progressGrabbingHandler = Handler(Looper.getMainLooper())

	var videoSize : ViewSize? = null
		private set

	init {
		var bandwidthMeter = DefaultBandwidthMeter()

		player = SimpleExoPlayer.Builder(context).setBandwidthMeter(bandwidthMeter).setTrackSelector(
			DefaultTrackSelector(
				context,
				AdaptiveTrackSelection.Factory()
			)
		).build().apply {

			val defaultEventListener = object : Player.EventListener {

				// Every state change sets or clears FLAG_KEEP_SCREEN_ON to match playWhenReady. On
				// STATE_ENDED, listeners are notified only if a media is set, and progress polling
				// keeps running.
				override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

					if (playWhenReady) {
						activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
					} else {
						activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
					}
					when (playbackState) {
						ExoPlayer.STATE_IDLE -> {
							//No need to do anything
						}
						ExoPlayer.STATE_BUFFERING -> {
							//No need to do anything
						}
						ExoPlayer.STATE_READY -> {

						}
						ExoPlayer.STATE_ENDED -> {
							media?.let {
								it.onFinishPlaying()
								FullscreenVideoActivity.onFinishedPlaying()
							}
						}
					}
				}

			}
			addListener(defaultEventListener)

			val videoListener = object : VideoListener {
				override fun onRenderedFirstFrame() {
				}

				override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {

				  	// Stored before forwarding, so the non-null assertion below always holds.
				  	this@AndroidMediaManager.videoSize = ViewSize(width, height)

					FullscreenVideoActivity.onVideoSizeAvailable(this@AndroidMediaManager.videoSize!!)


				}
			}
			addVideoListener(videoListener)

		}

	}


	/**
	 * Ignores its argument and returns the duration of whatever is loaded, which is C.TIME_UNSET
	 * until it is known.
	 */
	override fun getDuration(media: Media): Long {
		return player.duration
	}

	/**
	 * Removes any queued step before running one at once, so repeated play() calls never stack
	 * pollers.
	 */
	private fun startProgressGrabbing() {
		if (media != null) {
			stopProgressGrabbing()
			progressGrabbingStep()
		}
	}

	/**
	 * Example: position 30000 ms of 120000 gives 25. A negative unknown duration clamps to 0, and
	 * a zero duration reports 0. Each step reschedules itself one second later.
	 */
	private fun progressGrabbingStep() {
		val position: Long = player.currentPosition
		val full = player.duration
		var progress = 0
		if (full != 0L) {
			progress = (position * 100f / full).toInt().coerceIn(0, 100)
		}
		media?.onProgressChange(progress)
		FullscreenVideoActivity.onProgressChange(progress)


		progressGrabbingRunnable = Runnable { progressGrabbingStep() }
		progressGrabbingHandler.postDelayed(progressGrabbingRunnable, 1000)
	}

	private fun stopProgressGrabbing() {
		progressGrabbingHandler.removeCallbacks(progressGrabbingRunnable)
	}

	override fun setMediaResourcesRootPath(path: String) {
		mediaResourcesRoot = File(path)
	}

	fun setSurface(surface: Surface) {
		player.setVideoSurface(surface)
		this.surface = surface
	}

	/**
	 * Detaches only if this is the attached surface, so tearing down a stale surface leaves a
	 * newer one in place.
	 */
	fun clearSurface(surface: Surface) {
		if (surface == this.surface)
			clearSurface()
	}

	fun clearSurface() {
		player.setVideoSurface(null)
		this.surface = null
	}

	/**
	 * setMedia loads asynchronously; play() still sets playWhenReady now, so the player starts
	 * once it is prepared.
	 */
	override fun play(media: Media) {
		if (media !== this.media) {
			setMedia(media)
		}
		play()
	}

	override fun pause(media: Media) {
		if (media === this.media) this.pause()
	}

	override fun reset(media: Media) {
		if (media === this.media) reset()
	}

	override fun isPlayed(media: Media): Boolean {
		return this.media === media && isPlayed()
	}

	/**
	 * Stays true while buffering and after playback ends, until pause() or reset().
	 */
	fun isPlayed() = player.playWhenReady

	/**
	 * onPlay fires only on the false-to-true change of playWhenReady, and requires a current
	 * media.
	 */
	fun play() {

		if (!skipNextPlay) {
			if (!player.playWhenReady) {
				player.playWhenReady = true

				media!!.onPlay()
				FullscreenVideoActivity.onPlay()

			}
			startProgressGrabbing()
		} else {
			skipNextPlay = false
		}
	}

	fun pause() {
		if (media != null && player.playWhenReady) {
			stopProgressGrabbing()
			player.playWhenReady = false
			media!!.onPause()
			FullscreenVideoActivity.onPause()

		}
	}

	override fun reset() {
		if (!skipReset) {
			// Cancelling first stops a pending load from preparing the player after this reset.
			setMediaJob?.cancel()
			if (media != null) {
				stopProgressGrabbing()
				player.playWhenReady = false
				player.stop()
				media!!.onReset()
				media = null
			}
			// Seeking to 0 and detaching the video output happen even when no media is set; the
			// surface field itself is kept.
			player.seekTo(0)
			player.setVideoSurface(null)
			passedIdentifier = null
		}
	}

	override fun setProgress(progress: Int, media: Media) {
		if (media === this.media) setProgress(progress)
	}

	fun setProgress(progress: Int) {
		// Example: duration 200000 ms and progress 40 seek to 80000 ms; progress is not clamped.
		player.seekTo((player.duration * progress) / 100L)
	}

	private val userAgent = Util.getUserAgent(context, applicationInfo.applicationName)

	/**
	 * Runs on GlobalScope's default dispatcher and suspends for the result. Returns null on any
	 * failure, which setMedia turns into an error toast.
	 */
	private suspend fun dataSource(identifier: String) = GlobalScope.async {
		try {

			val dataSource = when {
				youtubeTranslationUrlsProvider.isYoutubeLink(identifier) -> {
					var youtubeDataSource: DataSource? = null

					// Takes the first url that opens; if none does, the last one tried is kept
					for (url in youtubeTranslationUrlsProvider.get(identifier)) {

						val uri = Uri.parse(url)
						val dataSpec = DataSpec(uri)
						val dataSource = DefaultHttpDataSourceFactory(userAgent).createDataSource()
						youtubeDataSource = dataSource

						try {
							withContext(Dispatchers.IO) {
								dataSource.open(dataSpec)
							}
							break
						} catch (exc: Exception) {
							logger.error(exc)
						}

					}
					// Reached as null only when the provider returns no URLs; the exception is
					// caught below and gives null.
					youtubeDataSource ?: throw NullPointerException()
				}
				else -> {
					val uri = Uri.fromFile(File(mediaResourcesRoot, identifier))
					val dataSpec = DataSpec(uri)
					val fileDataSource = FileDataSource()
					// Opening here makes a missing file fail now rather than during playback.
					fileDataSource.open(dataSpec)
					fileDataSource
				}
			}
			// The factory hands out this same instance, which is closed below after its uri is
			// read and then reopened by the player.
			val factory = DataSource.Factory { dataSource }
			val mediaUri = dataSource.uri!!
			dataSource.close()
			ProgressiveMediaSource.Factory(factory).createMediaSource(mediaUri)
		} catch (exc: Exception) {
			logger.error(exc)
			null
		}
	}.await()


	override fun setMedia(media: Media) {
		// Identity check: an equal but distinct Media object still triggers a reset and reload.
		if (media !== this.media) {
			reset()


			setMediaJob = GlobalScope.launch(Dispatchers.Main) {
				try {


					// The decoded value is used both for the YouTube link test and as a path
					// relative to mediaResourcesRoot.
					val identifier = CharsetUtils.decode(media.stream.url.identifier)

					if (identifier != passedIdentifier) {

						val datasource = dataSource(identifier)

						datasource ?: throw NullPointerException()

						player.prepare(datasource)
						passedIdentifier = identifier
					}

				} catch (exc: Throwable) {
					// Rethrown so that a reset cancelling this job neither resets again nor shows
					// a toast.
					if (exc is CancellationException) throw exc
					logger.error(exc)
					// This reset clears media, so a failed load leaves no current media.
					reset()
					Toast.makeText(context, R.string.canNotPlayVideo, Toast.LENGTH_SHORT).show()
				}




			}
			// Assigned before the job runs, so an immediate play() finds this media.
			this.media = media
		}
	}

	companion object : KLogging() {
		var instance: MediaManager? = null
	}


}
