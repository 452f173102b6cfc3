/*
 * Listener that OverlayStates notifies of state, slideshow and transition-duration changes;
 * progress receives the index.
 */
package ru.syneren.interactive.overlay.state

interface OverlayStatesCallback {
    fun onCurrentStateChanged(state: String, progress: Int)
    fun onSlideshowPlayingChanged(playing: Boolean, naturalEnd: Boolean)
    fun onStateTransitionDurationChanged(duration: Long)
}
