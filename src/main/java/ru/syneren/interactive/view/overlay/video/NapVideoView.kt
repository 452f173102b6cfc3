/*
 * Defines what a video overlay presenter can ask its on-screen player to show or switch.
 */
package ru.syneren.interactive.view.overlay.video

import ru.syneren.interactive.view.overlay.OverlayView

interface NapVideoView : OverlayView {

    fun initInContext()

    fun displayProgress(progress: Int)

    fun displayIsPlaying(isPlaying: Boolean)

    fun toFullscreen()

    fun switchControllerShowed()

}
