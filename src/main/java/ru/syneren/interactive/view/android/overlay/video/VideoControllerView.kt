/*
 * Builds a row of video controls (play button, seek bar, mute toggle, fullscreen button) anchored
 * to the bottom of a full-size frame and hidden until shown. Play, seek and fullscreen actions go
 * to the Listener. Mute changes the system music volume directly. The host pushes state back
 * through updatePlayBut and updateProgress, and toggles visibility with switchShowed or setShowed.
 * A touch flag, shared by the seek bar callbacks and updateProgress, stops outside progress
 * updates from moving the thumb while the user drags it.
 */
package ru.syneren.interactive.view.android.overlay.video

import android.content.Context
import android.media.AudioManager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import ru.syneren.interactive.view.android.R

class VideoControllerView(context: Context, private val listener: Listener) : FrameLayout(context) {

    private val mPlay = createButton().apply {
        setImageResource(R.drawable.mp_play)
        setOnClickListener { listener.onPlayClick() }
    }

    /**
     * Music volume saved when muting and written back when unmuting; it stays 0 until the first
     * mute click.
     */
    private var mLastVolume = 0
    private var mMuted = false
    // Mutes by zeroing the music stream volume and restores the saved level on unmute
    private val mMute = createButton().apply {
        setImageResource(R.drawable.mp_nonmute)
        setOnClickListener {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (mMuted) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, mLastVolume, 0)
                this.setImageResource(R.drawable.mp_nonmute)
            } else {
                mLastVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                this.setImageResource(R.drawable.mp_mute)
            }
            // Flipped after either branch, so the next click takes the other path.
            mMuted = !mMuted
        }
    }

    private val mFullscreen = createButton().apply {
        setImageResource(R.drawable.mp_fullscreen)
        setOnClickListener { listener.onFullscreenClick() }
    }

    /**
     * True only between the start and end of a drag on the seek bar; updateProgress ignores values
     * while it is set.
     */
    private var progressInTouch = false
    private val mProgress = SeekBar(context).apply {
        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            leftMargin = context.dip(5f)
            topMargin = context.dip(5f)
            bottomMargin = context.dip(5f)
            weight = 1f
        }
        // Progress uses a 0 to 100 scale, so a drag to the middle reports 50 to the listener.
        max = 100
        setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                    progressInTouch = true
            }

            // Only the final position is reported, once per drag, and the flag is cleared
            // afterwards so updateProgress resumes.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener.onProgressChanged(seekBar.progress)
                progressInTouch = false
            }
        })
    }

    /**
     * Each button is a 40dp square with 5dp padding, and its image is shrunk to fit inside if
     * needed.
     */
    private fun createButton() : ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(context.dip(40f), context.dip(40f))
            setPadding(context.dip(5f), context.dip(5f), context.dip(5f), context.dip(5f))
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    /**
     * Declared after the buttons and seek bar because property initializers run in declaration
     * order, so the views it adds must already exist.
     */
    private val mController = LinearLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent, Gravity.BOTTOM)
        visibility = View.GONE
    }.also { layout ->
        layout.addView(mPlay)
        layout.addView(mProgress)
        layout.addView(mMute)
        layout.addView(mFullscreen)
    }

    /**
     * The controller sits inside a full-size frame, so its Gravity.BOTTOM pins it to the bottom
     * edge of this view.
     */
    init {
        FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }.apply {
            addView(mController)
        }.apply {
            this@VideoControllerView.addView(this)
        }
    }

    fun switchShowed() {
        setShowed(!getShowed())
    }

    fun getShowed() = mController.visibility == View.VISIBLE

    /**
     * The listener is told before visibility changes, and it is told even when the state does not
     * change.
     */
    fun setShowed(shown: Boolean) {
        listener.onControlsShownChanged(shown)
        mController.visibility = if (shown) View.VISIBLE else View.GONE
    }

    fun updatePlayBut(played: Boolean) {
        mPlay.setImageResource(if (played) R.drawable.mp_pause else R.drawable.mp_play)
    }

    fun updateProgress(progress: Int) {
        // Skipped while dragging so playback updates don't pull the thumb away from the user's
        // finger.
        if (!progressInTouch)
            mProgress.progress = progress
    }

    interface Listener {
        fun onPlayClick()
        fun onProgressChanged(progress: Int)
        fun onFullscreenClick()
        fun onControlsShownChanged(isShown: Boolean)
    }
}
