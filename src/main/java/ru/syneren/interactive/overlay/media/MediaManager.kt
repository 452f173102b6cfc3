/*
 * Declares the player contract for Media items: per-item playback control, progress and duration
 * queries, a resource root path and two skip flags.
 */
package ru.syneren.interactive.overlay.media

interface MediaManager {
    fun play(media: Media)
    fun pause(media: Media)
    fun setProgress(progress: Int, media: Media)
    fun reset(media: Media)
    fun reset()
    fun getDuration(media: Media): Long
    fun isPlayed(media: Media): Boolean
    fun setMedia(media: Media)

    fun setMediaResourcesRootPath(path: String)

    var skipReset: Boolean
    var skipNextPlay: Boolean
}
